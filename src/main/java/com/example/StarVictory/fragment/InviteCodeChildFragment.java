/*
 * Shows the current user's VIP level, invite counts and invitation code, plus a QR code image
 * built from that code, and saves the QR image as a JPEG under external storage on a long press.
 * When the view is created, views are bound and the QR bitmap is generated first, then the
 * long-click listener is set, then the text is filled. An observer on the UserSelfInfo singleton
 * keeps the text current. The bitmap field is shared between QR generation and the save path. The
 * back button asks MeFragment.instance to remove this fragment.
 */
package com.example.StarVictory.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.modules.UserSelfInfo;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.example.StarVictory.utils.QRCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.UUID;

/**
 * 邀请码界面
 */

public class InviteCodeChildFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private TextView tvTextVipLevel;
    private TextView tvInviteInfo;
    private TextView tvInviteCodeText;
    private ImageView ivInviteCodePic;
    private Bitmap bitmap;
    /**
     * Created along with the fragment, so posts run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    // Added to UserSelfInfo with this fragment's view and removed again in onDestroyView.
    private UserSelfInfo.OnUserDataChanged userDataObserver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_invite_code,container,false);
        initView(view);
        setupEvents();
        // Must follow initView, because it writes into text views that initView binds.
        initDate();
        return view;
    }

    private void initDate() {
        // The observer may be called on any thread, so the text updates are posted through the
        // handler.
        UserSelfInfo.getInstance().addObserver(userDataObserver = new UserSelfInfo.OnUserDataChanged() {
            @Override
            public void onDataChanged() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvInviteInfo.setText("邀请人数："+ UserSelfInfo.getInstance().getInvitees()+"人 邀请充值人数："+ UserSelfInfo.getInstance().getValiedInvitees()+"人");
                        tvInviteCodeText.setText("邀请码："+ UserSelfInfo.getInstance().getInvitationCode());
                    }
                });
            }
        });
        // A non-empty bonus is taken to mean user data is already loaded. Otherwise a balance
        // refresh is requested and the text keeps its layout values until the observer fires.
        if (!"".equals(UserSelfInfo.getInstance().getBonus())){
            tvInviteInfo.setText("邀请人数："+ UserSelfInfo.getInstance().getInvitees()+"人 邀请充值人数："+ UserSelfInfo.getInstance().getValiedInvitees()+"人");
            tvInviteCodeText.setText("邀请码："+ UserSelfInfo.getInstance().getInvitationCode());
        }else {
            HttpRequestCenter.refeshBalance();
        }

    }

    private void initView(View view) {
        tvTextVipLevel = view.findViewById(R.id.tv_text_vip_level);
        tvTextVipLevel.setTypeface(StarVictoryApp.typefaceVip);
        tvTextVipLevel.setText("VIP"+ UserSelfInfo.getInstance().getVipLevel());
        ivInviteCodePic = view.findViewById(R.id.iv_invite_code_pic);
        tvInviteInfo = view.findViewById(R.id.tv_invite_info);
        tvInviteCodeText = view.findViewById(R.id.tv_invite_code_text);
        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        tvInviteCodeText.setTypeface(StarVictoryApp.typefaceBlack);
        tvInviteInfo.setTypeface(StarVictoryApp.typefaceBlack);
        try {
            // Dashes are stripped from the code before it is appended as the query value. If
            // anything here throws, such as a null invitation code, the fallback builds a 400x400
            // QR code without the code.
            bitmap = QRCodeUtil.createQRCodeBitmap("https://portal.example/#/Register?invitecode=" + UserSelfInfo.getInstance().getInvitationCode().replaceAll("-",""), 400, 400,
                    ContextCompat.getColor(getContext(), R.color.white), getResources().getColor(R.color.keyboard_activity_background));
            ivInviteCodePic.setImageBitmap(bitmap);
        }catch (Exception e){
            bitmap = QRCodeUtil.createQRCodeBitmap("https://portal.example/#/Register", 400, 400,
                    ContextCompat.getColor(getContext(), R.color.white), getResources().getColor(R.color.keyboard_activity_background));
            ivInviteCodePic.setImageBitmap(bitmap);
        }

    }

    private void setupEvents() {
        ivInviteCodePic.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                // Uses the static instance of MeFragment, which must be set while this fragment is
                // shown.
                MeFragment.instance.removeInviteCodeFragment();
                break;
        }
    }
    /**
     * mkdirs also creates missing parent directories. Its return value is ignored, so a failure
     * only shows up when the stream is opened.
     */
    public static void makeDirsIfMissing(String path) {
        File file = new File(path);
        //判断文件夹是否存在,如果不存在则创建文件夹
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void saveInviteCodePic() {


        // When external storage is not mounted, nothing is written and no toast is shown.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StarVictory/ExampleVendor/InviteCode/";
        String fileName = "";
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            String uuid = UUID.randomUUID().toString();
            // A random non-negative int is used as the name, so repeated saves usually make
            // separate files rather than overwrite one.
            fileName = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
            FileOutputStream fos = null;
            try {
                makeDirsIfMissing(filePath);
                filePath = filePath + fileName + ".jpg";
                File file = new File(filePath);
                fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality; the QR pixels are written from the
                // shared bitmap field.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // The toast is reached only after a successful write; a failure shows its own.
                Toast.makeText(getContext(), "二维码已经保存到本地相册", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "二维码保存失败", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs whether or not compress or flush threw, so an opened stream is closed on
                // failure paths too.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops the singleton from calling back into text views of a destroyed
        // view hierarchy.
        UserSelfInfo.getInstance().removeObserver(userDataObserver);
        super.onDestroyView();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invite_code_pic:
                saveInviteCodePic();
                break;
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
