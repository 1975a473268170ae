/*
 * Static string store for a set of connection values: host name, two UUIDs, MAC, local, remote,
 * manual and active addresses, running game id, certificate, key, server certificate and port
 * offset. Every value starts as an empty string and each setter replaces it without any check, so
 * all callers in the process see the last value written. Public KEY_ constants give one string
 * name per value.
 */
package com.example.StarVictory.modules;

public class ResumeDatas {
    /**
     * Several key strings differ from their field names, for example KEY_CERT_STRING is
     * "certString" for the cert field and KEY_KEY_STRING is "keyString" for key, while port_offset
     * and vm_uuid use underscores.
     */
    public static final String KEY_UUID = "uuid";
    public static final String KEY_MAC = "mac";
    public static final String KEY_LOCAL_ADDRESS = "localaddress";
    public static final String KEY_REMOTE_ADDRESS = "remoteaddress";
    public static final String KEY_MANUAL_ADDRESS = "manualaddress";
    public static final String KEY_ACTIVE_ADDRESS = "activeAddress";
    public static final String KEY_RUNNING_GAME_ID = "runningGameId";
    public static final String KEY_CERT_STRING = "certString";
    public static final String KEY_KEY_STRING = "keyString";
    public static final String KEY_SRVCERT = "srvcert";
    public static final String KEY_PORT_OFFSET = "port_offset";
    public static final String KEY_HOST_NAME = "hostname";
    public static final String KEY_VM_UUID = "vm_uuid";
    /**
     * Static, so each value lives for the whole process and is shared by every caller; starting
     * from empty strings rather than null lets a getter be called before any setter without
     * returning null.
     */
    private static String hostName = "";
    private static String uuid = "";
    private static String mac = "";
    private static String localaddress = "";
    private static String remoteaddress = "";
    private static String manualaddress = "";
    private static String activeAddress = "";
    private static String runningGameId = "";
    private static String cert = "";
    private static String key = "";
    private static String srvcert = "";
    /**
     * Kept as a string here, separate from the int portOffset in PortOffsetHelper; setting one
     * does not change the other.
     */
    private static String portOffset = "";
    private static String vm_uuid = "";

    public static String getHostName() {
        return hostName;
    }

    /**
     * Setters store exactly what they are given, including null, which replaces the empty default.
     */
    public static void setHostName(String hostName) {
        ResumeDatas.hostName = hostName;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String uuid) {
        ResumeDatas.uuid = uuid;
    }

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        ResumeDatas.mac = mac;
    }


    public static String getLocaladdress() {
        return localaddress;
    }

    public static void setLocaladdress(String localaddress) {
        ResumeDatas.localaddress = localaddress;
    }

    public static String getRemoteaddress() {
        return remoteaddress;
    }

    public static void setRemoteaddress(String remoteaddress) {
        ResumeDatas.remoteaddress = remoteaddress;
    }

    public static String getManualaddress() {
        return manualaddress;
    }

    public static void setManualaddress(String manualaddress) {
        ResumeDatas.manualaddress = manualaddress;
    }

    public static String getActiveAddress() {
        return activeAddress;
    }

    public static void setActiveAddress(String activeAddress) {
        ResumeDatas.activeAddress = activeAddress;
    }

    public static String getRunningGameId() {
        return runningGameId;
    }

    public static void setRunningGameId(String runningGameId) {
        ResumeDatas.runningGameId = runningGameId;
    }

    public static String getCert() {
        return cert;
    }

    public static void setCert(String cert) {
        ResumeDatas.cert = cert;
    }

    public static String getKey() {
        return key;
    }

    public static void setKey(String key) {
        ResumeDatas.key = key;
    }

    public static String getSrvcert() {
        return srvcert;
    }

    public static void setSrvcert(String srvcert) {
        ResumeDatas.srvcert = srvcert;
    }

    public static String getPortOffset() {
        return portOffset;
    }

    /**
     * No parsing happens, so a string that is not a number is kept as it is.
     */
    public static void setPortOffset(String portOffset) {
        ResumeDatas.portOffset = portOffset;
    }

    public static String getVm_uuid() {
        return vm_uuid;
    }

    public static void setVm_uuid(String vm_uuid) {
        ResumeDatas.vm_uuid = vm_uuid;
    }

}
