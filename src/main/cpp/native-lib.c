/*
 * native-lib: the RTP session behind com.zalnebex.micphonekit.rtp.RtpSession.
 * PCM (8 kHz, mono, 16-bit little-endian) is gathered into frames of frameCount samples, each
 * frame is encoded with Opus and queued as an RTP packet; Java takes the packets out one by one
 * and sends them. There is one session at a time, guarded by a mutex.
 */
#include <jni.h>
#include <opus/opus.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define SAMPLE_RATE 8000
#define PAYLOAD_TYPE 111
#define RTP_HEADER 12
#define MAX_PAYLOAD 1500

typedef struct Packet {
    struct Packet *next;
    int len;
    unsigned char data[];
} Packet;

typedef struct {
    OpusEncoder *encoder;
    int frameCount;
    unsigned short sequence;
    unsigned int timestamp;
    unsigned int ssrc;
    opus_int16 *pcm;     /* one frame of samples */
    int pcmBytes;        /* bytes of the frame filled so far */
    unsigned char low;   /* low byte of a sample split across two calls */
    Packet *head, *tail;
} Session;

static Session *session;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned int random32(void) {
    unsigned int value;
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(&value, sizeof value, 1, f) != 1) {
        value = (unsigned int) time(NULL) ^ ((unsigned int) getpid() << 16) ^ (unsigned int) rand();
    }
    if (f != NULL) fclose(f);
    return value;
}

static void freeSession(Session *s) {
    if (s == NULL) return;
    while (s->head != NULL) {
        Packet *next = s->head->next;
        free(s->head);
        s->head = next;
    }
    if (s->encoder != NULL) opus_encoder_destroy(s->encoder);
    free(s->pcm);
    free(s);
}

/* Encodes the full frame in s->pcm and appends it to the queue as an RTP packet. */
static int queueFrame(Session *s) {
    unsigned char payload[MAX_PAYLOAD];
    int n = opus_encode(s->encoder, s->pcm, s->frameCount, payload, MAX_PAYLOAD);
    if (n < 0) return n;
    Packet *p = malloc(sizeof(Packet) + RTP_HEADER + n);
    if (p == NULL) return OPUS_ALLOC_FAIL;
    unsigned char *h = p->data;
    h[0] = 0x80;                      /* V=2, no padding, no extension, no CSRC */
    h[1] = PAYLOAD_TYPE;              /* marker 0 */
    h[2] = s->sequence >> 8;
    h[3] = s->sequence & 0xff;
    h[4] = s->timestamp >> 24;
    h[5] = (s->timestamp >> 16) & 0xff;
    h[6] = (s->timestamp >> 8) & 0xff;
    h[7] = s->timestamp & 0xff;
    h[8] = s->ssrc >> 24;
    h[9] = (s->ssrc >> 16) & 0xff;
    h[10] = (s->ssrc >> 8) & 0xff;
    h[11] = s->ssrc & 0xff;
    memcpy(h + RTP_HEADER, payload, n);
    p->len = RTP_HEADER + n;
    p->next = NULL;
    if (s->tail != NULL) s->tail->next = p; else s->head = p;
    s->tail = p;
    s->sequence++;
    s->timestamp += s->frameCount;
    return 0;
}

/*
 * Starts a new session (replacing any old one). frameCount must be an Opus frame size at
 * 8 kHz (20, 40, 80, 160, 320 or 480 samples). The ip bytes are not needed here: Java sends
 * the packets. Returns 0, or an Opus error code (< 0).
 */
JNIEXPORT jint JNICALL
Java_com_zalnebex_micphonekit_rtp_RtpSession_createRtpSession(JNIEnv *env, jobject thiz, jbyteArray ipParts,
                                                             jint frameCount) {
    if (frameCount != 20 && frameCount != 40 && frameCount != 80 && frameCount != 160
            && frameCount != 320 && frameCount != 480) {
        return OPUS_BAD_ARG;
    }
    int error = OPUS_ALLOC_FAIL;
    Session *s = calloc(1, sizeof(Session));
    if (s != NULL) s->pcm = malloc(frameCount * sizeof(opus_int16));
    if (s == NULL || s->pcm == NULL
            || (s->encoder = opus_encoder_create(SAMPLE_RATE, 1, OPUS_APPLICATION_VOIP, &error)) == NULL) {
        freeSession(s);
        return error;
    }
    s->frameCount = frameCount;
    s->sequence = (unsigned short) random32();
    s->timestamp = random32();
    s->ssrc = random32();

    pthread_mutex_lock(&lock);
    freeSession(session);
    session = s;
    pthread_mutex_unlock(&lock);
    return 0;
}

/*
 * Adds len bytes of PCM; every whole frame is encoded and queued. Returns the number of packets
 * queued by this call, -1 without a session, or an Opus error code.
 */
JNIEXPORT jint JNICALL
Java_com_zalnebex_micphonekit_rtp_RtpSession_sendAudioPacket(JNIEnv *env, jobject thiz, jbyteArray packet,
                                                            jint len) {
    jsize size = (*env)->GetArrayLength(env, packet);
    if (len > size) len = size;
    if (len < 0) len = 0;
    jbyte *bytes = (*env)->GetByteArrayElements(env, packet, NULL);
    if (bytes == NULL) return -1;

    int result = 0;
    pthread_mutex_lock(&lock);
    Session *s = session;
    if (s == NULL) {
        result = -1;
    }
    for (int i = 0; s != NULL && i < len; i++) {
        unsigned char b = (unsigned char) bytes[i];
        if ((s->pcmBytes & 1) == 0) {
            s->low = b;
        } else {
            s->pcm[s->pcmBytes / 2] = (opus_int16) (s->low | (b << 8));
        }
        if (++s->pcmBytes == s->frameCount * 2) {
            s->pcmBytes = 0;
            int error = queueFrame(s);
            if (error < 0) {
                result = error;
                break;
            }
            result++;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, packet, bytes, JNI_ABORT);
    return result;
}

/* Frees the session and every packet still queued. */
JNIEXPORT void JNICALL
Java_com_zalnebex_micphonekit_rtp_RtpSession_destroyRtpSession(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    freeSession(session);
    session = NULL;
    pthread_mutex_unlock(&lock);
}

/* Returns the oldest queued RTP packet, or null when there is none or no session. */
JNIEXPORT jbyteArray JNICALL
Java_com_zalnebex_micphonekit_rtp_RtpSession_getNextAudioPacket(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    Packet *p = session != NULL ? session->head : NULL;
    if (p != NULL) {
        session->head = p->next;
        if (session->head == NULL) session->tail = NULL;
    }
    pthread_mutex_unlock(&lock);
    if (p == NULL) return NULL;
    jbyteArray array = (*env)->NewByteArray(env, p->len);
    if (array != NULL) (*env)->SetByteArrayRegion(env, array, 0, p->len, (const jbyte *) p->data);
    free(p);
    return array;
}
