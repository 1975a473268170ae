/*
 * Shows an update prompt filled from intent extras (new version number, description, download URL
 * and minimum version). On confirm it downloads the APK on a worker thread into the app's files
 * directory behind a horizontal progress dialog, then launches the package installer for it;
 * cancel just goes back. The public static isVersionActivityRunning is true from onCreate until
 * onDestroy, so other code can test whether this screen is showing.
 */
package com.example.StarVictory.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.StarVictory.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckVersionActivity extends AppCompatActivity {

    public static boolean isVersionActivityRunning = false;
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvVersionDesc;
    private TextView tvVersionNumber;
    String newVersionUrl;
    String minVersionNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);

        isVersionActivityRunning = true;

        newVersionUrl = getIntent().getStringExtra("newVersionUrl");
        minVersionNum = getIntent().getStringExtra("minVersionNum");

        tvVersionDesc = findViewById(R.id.tv_version_desc);
        tvVersionNumber = findViewById(R.id.tv_version_number);
        tvVersionNumber.setText(getIntent().getStringExtra("newVersionNum"));
        tvVersionDesc.setText(getIntent().getStringExtra("versionDesc"));
        btnCancel = findViewById(R.id.button_cancel);
        btnConfirm = findViewById(R.id.button_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadApk(newVersionUrl,minVersionNum);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCancel.setText("取消");
        btnConfirm.setText("确定");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void downLoadApk(final String downURL, final String appName) {
        final ProgressDialog pd;    //等待框
        // The user cannot dismiss the dialog, so it stays until the worker thread dismisses it
        // after starting the installer or after any exception.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);    //进度条是否可以取消
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   //设置风格为长进度条
        pd.setMessage("正在下载安装包，请稍后");
        pd.setTitle("版本升级");
        pd.show();
        //创建子线程开始下载
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = downloadFile(downURL, appName, pd);//下载文件
                    // Waits three seconds after the download finishes, then starts the installer
                    // before closing the dialog.
                    sleep(3000);
                    openFile(file);     //下载完成后打开
                    pd.dismiss();       //结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }.start();
    }

    //打开下载的APK文件
    private void openFile(File file) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file Uri cannot be handed to another app, so a FileProvider content Uri
        // with a temporary read grant is used; the authority string must match a provider declared
        // for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(this, "com.StarVictory.tv.provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    //下载方法
    private File downloadFile(String downURL, String appName, ProgressDialog pd) throws Exception {
        //如果有SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            URL url = new URL(downURL);                  //设置下载链接
            HttpURLConnection httpc = (HttpURLConnection) url.openConnection();//创建连接
            httpc.setConnectTimeout(5000);
            httpc.setReadTimeout(5000);
            // The progress maximum is the Content-Length header and each chunk adds its byte
            // count, so the bar fills as bytes arrive.
            pd.setMax(httpc.getContentLength());

            InputStream is = httpc.getInputStream();   //设置输入流，以将文件读取进JAVA流
            // Always the same file name, so each download overwrites the previous one.
            String filePath = this.getFilesDir() + "/HaixingCloudUpdate.apk";   //应用内部存储目录下的安装包路径
            File file = new File(filePath);                 //创建文件对象

            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();      //如果文件的目录不存在，则创建

            FileOutputStream fos = new FileOutputStream(file);  //创建输出流，设置输出路径
            BufferedInputStream bis = new BufferedInputStream(is);  //使输入流缓存到内存，提升效率
            byte[] buffer = new byte[1024];                     //设置缓存大小
            int len;
            int total = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);   //设置进度条的值
            }
            fos.close();            //输出流操作完成，关闭
            bis.close();            //输入流操作完成，关闭
            is.close();

            return file;
        } else {    //如果没有SD卡，抛出异常
            // Thrown when external storage is not mounted; downLoadApk catches it and dismisses
            // the dialog, so nothing is installed.
            throw new IOException("未发现有SD卡");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so the flag reports that this screen is gone.
        isVersionActivityRunning = false;
    }


}
