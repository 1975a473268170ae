/*
 * Builds the account page: a column of focusable menu items (invite code, top up, expense record,
 * about us) plus a logout row, with the chosen item's child page swapped into one shared
 * container. Each item's focus handler first resets the selected look of all four items, then
 * replaces the container with that item's own child fragment. The top-up item, when the shared
 * balance list is still empty, fetches product and time card lists on a background thread, parses
 * them into ProductsList and downloads pictures on further threads. The top-up page is then opened
 * back on the main thread. A static instance, set when the view is built and cleared when it is
 * destroyed, lets child pages call the remove methods here.
 */
package com.example.StarVictory.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.StarVictoryLog;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.ProductsList;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.net.https.okHttp;
import com.example.StarVictory.services.ClientService;
import com.example.StarVictory.ui.views.ItemMeSelection;
import com.example.StarVictory.ui.views.ZalneBexAlterDialog;
import com.example.StarVictory.ui.views.interfaces.IOnItemFocusChangeListener;
import com.example.StarVictory.utils.HttpConstant;
import com.example.StarVictory.utils.sharedPreferences.SharedPreferencesUtils;
import com.ixvinia.operation.HXSConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {
    private ItemMeSelection itemTopUp;
    private ItemMeSelection itemInviteCode;
    private ItemMeSelection itemTopUpRecoder;
    private ItemMeSelection itemAboutUs;
    private TextView tvQuitText;
    private TextView tvQuitIcon;
    private RelativeLayout rvQuit;
    /**
     * Static and never assigned in this class; whatever value another class sets is shared by
     * every instance.
     */
    public static String inviteCode;
    /**
     * Points at the fragment whose view is live; child pages such as MemoryClearChildFragment call
     * its remove methods through it, so it is null before initDate and after onDestroyView.
     */
    public static MeFragment instance =null;
    private ZalneBexAlterDialog dialog;
    /**
     * Each child page is created once per view and reused, so the isAdded checks in the add and
     * remove methods test the same object that was committed.
     */
    private InviteCodeChildFragment iCCFragment;
    private MemoryClearChildFragment mCCFragment;
    private TopUpChildFragment TUCFragment;
    private AboutUsChildFragment AUCFragment;
    SharedPreferencesUtils SPhelper;
    /**
     * Guards getProductList against a second fetch while one is in flight; returnAnalysis resets
     * it in its finally block.
     */
    private boolean dialogIsRunningFlag =false;
    private ProgressDialog progressDialog;
    public static Bitmap [] bitmaps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order below matters: initView must find the views before setupEvents attaches
        // listeners to them, and initDate focuses an item only after its listener exists.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        SPhelper = new SharedPreferencesUtils(getContext(), "user");
        StarVictoryLog.info("Me Fragment 启动");
        initView(view);
        setupEvents();
        initDate();

        return view;
    }

    private void initView(View v) {
        // This horizontal layout manager is built but not attached to any view in this method.
        LinearLayoutManager linearLayoutManagerLeft = new LinearLayoutManager(v.getContext());
        linearLayoutManagerLeft.setOrientation(LinearLayoutManager.HORIZONTAL);

        //加载子Fragment
        iCCFragment = new InviteCodeChildFragment();
        mCCFragment = new MemoryClearChildFragment();
        AUCFragment = new AboutUsChildFragment();
        TUCFragment = new TopUpChildFragment();

        itemAboutUs = v.findViewById(R.id.item_about_us);
        itemTopUp = v.findViewById(R.id.item_top_up);
        itemTopUpRecoder = v.findViewById(R.id.item_top_up_recoder);
        itemInviteCode = v.findViewById(R.id.item_invite_code);
        itemTopUp.setItemContent(getResources().getString(R.string.top_up_icon),"充值");
        itemTopUpRecoder.setItemContent(getResources().getString(R.string.expenses_record_icon),"消费记录");
        itemInviteCode.setItemContent(getResources().getString(R.string.invite_code_icon),"邀请码");

        // The logout row is a plain layout rather than an ItemMeSelection, so its focus and press
        // colours are handled by hand in setupEvents.
        rvQuit = v.findViewById(R.id.rv_quit);
        tvQuitText = v.findViewById(R.id.tv_quit_text);
        tvQuitIcon = v.findViewById(R.id.tv_quit_icon);
        tvQuitIcon.setTypeface(StarVictoryApp.typefaceIcon);
        tvQuitText.setTypeface(StarVictoryApp.typefaceBlack);
    }

    private void setupEvents() {

        itemAboutUs.setOnItemFocusedListener(new IOnItemFocusChangeListener() {
            @Override
            public void onItemFocused() {
                // Every handler clears all items first, so only the newly focused item keeps a
                // selected look.
                cleanSelectState();
                addAboutUsChildFragment();
            }
        });
        itemTopUp.setOnItemFocusedListener(new IOnItemFocusChangeListener() {
            @Override
            public void onItemFocused() {
                cleanSelectState();
                // An empty balance list means products were never loaded, or were dropped by
                // ProductsList.clearMemory in onDestroy. In that case the page opens only after
                // the fetch and picture downloads finish; otherwise it opens at once.
                if (ProductsList.getBalanceList().isEmpty()){
                    getProductList();
                }else{
                    addTopUpChildFragment();
                }

            }
        });
        itemInviteCode.setOnItemFocusedListener(new IOnItemFocusChangeListener() {
            @Override
            public void onItemFocused() {
                cleanSelectState();
                addInviteCodeFragment();
            }
        });
        itemTopUpRecoder.setOnItemFocusedListener(new IOnItemFocusChangeListener() {
            @Override
            public void onItemFocused() {
                cleanSelectState();
                addMemoryClearChildFragment();
            }
        });

        rvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ZalneBexAlterDialog(getContext(), "您确定退出登录？\n", new ZalneBexAlterDialog.OnAlterDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Logout empties the token, opens the QR code login screen as a fresh task
                        // with the old task cleared, and then notifies HXSConnection.
                        UserModule.getInstance().setToken("");
                        Intent intent = new Intent(getActivity(), QRCodeLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        HXSConnection.getInstance().onUserLogout();
                    }

                    @Override
                    public void onCalcleClick() {
                        // Cancel only closes the dialog, leaving the token and the current screen
                        // unchanged.
                        dialog.dismiss();
                    }
                }).setNegativeButtonText("否").setPostiveButtonText("是");

            }
        });
        rvQuit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvQuitText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        // The text turns black while pressed and white again on release, matching the focus
        // colours.
        rvQuit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);

                if (action == MotionEvent.ACTION_DOWN) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.black));
                }
                if (action == MotionEvent.ACTION_UP) {
                    tvQuitText.setTextColor(getResources().getColor(R.color.white));
                }
                return false;
            }
        });

        itemInviteCode.setFocusable(true);
        itemTopUp.setFocusable(true);
        itemAboutUs.setFocusable(true);

        // Sets the upward focus chain: logout, then about us, then top up, then invite code. Each
        // up press therefore moves one row higher.
        rvQuit.setNextFocusUpId(R.id.item_about_us);
        itemAboutUs.setNextFocusUpId(R.id.item_top_up);
        itemTopUp.setNextFocusUpId(R.id.item_invite_code);

    }

    private void initDate() {
        // Published here, after the views exist, so child pages reaching this fragment through
        // instance find it ready.
        instance = MeFragment.this;
        // Puts the invite code item into its focused state, so the page starts on that entry.
        itemInviteCode.onItemFocused();
    }


    private void cleanSelectState() {
        itemInviteCode.onItemMissFocuse();
        itemTopUpRecoder.onItemMissFocuse();
        itemTopUp.onItemMissFocuse();
        itemAboutUs.onItemMissFocuse();
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    public void addInviteCodeFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Skipping the replace when the page is already added means refocusing its item does not
        // rebuild the page.
        if (!iCCFragment.isAdded()) {
            ft.replace(R.id.rl_replaced, iCCFragment).commit();
        }

    }

    public void addAboutUsChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!AUCFragment.isAdded()) {

            ft.replace(R.id.rl_replaced, AUCFragment).commit();

        }
    }

    public void getProductList() {
        // 显示等待界面
        if (dialogIsRunningFlag)  {
            return ;
        }
        dialogIsRunningFlag = true;
        progressDialog = new ProgressDialog(getContext());
        // The dialog cannot be cancelled, so it stays up until returnAnalysis dismisses it in its
        // finally block.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("加载中... ...");
        progressDialog.show();
        new Thread() {  // 请求
            @Override
            public void run() {
                super.run();
                okHttp okhttpget = null;
                try {
                    okhttpget = new okHttp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both requests ask for the same client type and send the current token as the
                // Authorization header.
                String url = HttpConstant.Product + "?client_type=1";
                String timeCardUrl = HttpConstant.TimeCard + "?client_type=1";
                String productListString = "";
                String timeCardListString = "";

                // If either request throws, its string stays empty. The empty text then fails JSON
                // parsing in the analysis methods, which catch the error, so the dialog is still
                // dismissed.
                try {
                    productListString = okhttpget.get(url, "Authorization", UserModule.getInstance().getToken());
                    timeCardListString = okhttpget.get(timeCardUrl, "Authorization", UserModule.getInstance().getToken());
                } catch (IOException e) {

                    StarVictoryLog.info(e.toString());
                }

                // Time cards are parsed first. Product parsing runs last because its finally block
                // dismisses the dialog and clears the running flag.
                returnTimeCardAnalysis(timeCardListString);
                returnAnalysis(productListString);
            }
        }.start();
    }

    /**
     * Runs on the fetch thread. It expects a JSON body with an integer code and a data string, and
     * on code 200 reads data.product_list into the shared balance list.
     */
    private void returnAnalysis(Object value) {
        //解析
        try {
            StarVictoryLog.info("充值列表返回信息"+value.toString());

            // An exact plain-text body of "User not authorized" hands control to ClientService
            // instead of parsing. The return still passes through the finally block, so the dialog
            // closes.
            if ("User not authorized".equals(value.toString())){
                ClientService.getInstance().onUserTokenInvalid();
                return;
            }
            JSONObject object = new JSONObject(value.toString());
            if (object != null) {
                int status = object.getInt("code");
                switch (status) {
                    case 200:
                        JSONObject objectDate = new JSONObject(object.getString("data"));
                        ProductsList.getBalanceList().setProductList(objectDate.getJSONArray("product_list"));
                        // Pictures download on a separate thread, one blocking fetch per product.
                        // The dialog therefore closes before they arrive, and the top-up page
                        // opens on the main thread only after every download has been tried, and
                        // only if this page is still added.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Checks both the list holder and its product array, so an earlier
                                // ProductsList.clearMemory stops the downloads instead of failing
                                // here.
                                if (ProductsList.getBalanceList() == null){
                                    return;
                                }
                                if (ProductsList.getBalanceList().getProductList() == null){
                                    return;
                                }
                                for (int i = 0; i < ProductsList.getBalanceList().getProductList().length(); i++) {
                                    // The picture address comes from the first element of each
                                    // product's images array. An entry missing it is logged and
                                    // left without a picture, and the loop moves on.
                                    try { String imageurl = ProductsList.getBalanceList().getProductList().getJSONObject(i).getJSONArray("images").getJSONObject(0).getString("url");
                                        // Pictures are stored by the same index as their product
                                        // in the JSON array.
                                        ProductsList.getBalanceList().setProductPic(i,getURLimage(imageurl));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // By the time the downloads finish, this page may have
                                        // been detached, so the top-up page is added only while it
                                        // is still attached.
                                        if (isAdded()) {
                                            addTopUpChildFragment();
                                        }
                                    }
                                });
                            }
                        }.start();
                        break;

                    case 500:
                        // Any code other than 200 or 500 is ignored silently, leaving the lists
                        // unchanged and no page opened.
                        MainPageActivity.instance.showToast("发生未知错误，请重试");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("login", e.toString());
        } finally {
            progressDialog.dismiss();
            dialogIsRunningFlag =false;
        }
    }

    /**
     * Same flow as returnAnalysis, but it reads data.timecard_list into the time card list, takes
     * each picture from an img field and opens no page. It also has no finally block, since the
     * dialog belongs to the product request.
     */
    private void returnTimeCardAnalysis(Object value) {
        //解析
        try {
        StarVictoryLog.info("时间卡列表返回信息"+value.toString());
                
                if ("User not authorized".equals(value.toString())){
                    ClientService.getInstance().onUserTokenInvalid();
                    return;
                }

                JSONObject object = new JSONObject(value.toString());
                if (object != null) {
                    int status = object.getInt("code");
                    switch (status) {
                        case 200:
                            JSONObject objectDate = new JSONObject(object.getString("data"));
                            ProductsList.getTimeCardList().setProductList(objectDate.getJSONArray("timecard_list"));
                            // This download thread is separate from the product one, so the top-up
                            // page can open before all time card pictures are stored.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    for (int i = 0; i < ProductsList.getTimeCardList().getProductList().length(); i++) {
                                        try {
                                            String imageurl = ProductsList.getTimeCardList().getProductList().getJSONObject(i).getString("img");
                                            ProductsList.getTimeCardList().setProductPic(i,getURLimage(imageurl));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                            break;

                        case 500:
                            MainPageActivity.instance.showToast("发生未知错误，请重试");
                            break;
                        default:
                            break;
                    }
                }
            }  catch (Exception e) {
            Log.d("login", e.toString());
        }
    }

    /**
     * Fetches one image with a blocking request and decodes it. Any failure, such as a bad
     * address, a failed connection or undecodable data, is caught and yields null, so callers may
     * store null pictures.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {

            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            // The timeout bounds only connecting; reading the body uses the connection's own read
            // timeout.
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存,最好false
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is released on success and failure alike, since conn is set
                // before anything that can throw after opening.
                conn.disconnect();
            }
        }
        return bmp;
    }

    public void addTopUpChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!TUCFragment.isAdded()) {
            // This method can be reached from a callback posted after network work, when the host
            // may already have saved its state.
            ft.replace(R.id.rl_replaced, TUCFragment).commitAllowingStateLoss(); // 避免状态保存后提交抛异常
        }
    }

    public void addMemoryClearChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!mCCFragment.isAdded()) {
            ft.replace(R.id.rl_replaced, mCCFragment).commit();
        }
    }

    /**
     * Each remove method commits only when its page is attached, so calling it for a page that is
     * not showing does nothing.
     */
    public void removeInviteCodeFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (iCCFragment.isAdded()) {
            ft.remove(iCCFragment);
            ft.commit();
        }
    }

    public void removeTopUpFragment() {
        StarVictoryLog.info("尝试清除充值页面");
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (TUCFragment.isAdded()) {
            ft.remove(TUCFragment);
            ft.commitAllowingStateLoss(); // 避免状态保存后提交抛异常
        }
    }

    public void removeMemoryClearChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCCFragment.isAdded()) {
            ft.remove(mCCFragment);
            ft.commit();
        }
    }

    public void removeAboutUsChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (AUCFragment.isAdded()) {
            ft.remove(AUCFragment);
            ft.commit();
        }
    }
 @Override
    public void onDestroy(){
     // Dropping the product data here means the next top-up focus finds an empty balance list and
     // fetches again.
     ProductsList.clearMemory();
     super.onDestroy();
 }
    @Override
    public void onDestroyView(){
        // Cleared with the view so child pages do not reach a fragment whose views are gone.
        instance = null;
        StarVictoryLog.info("destory");
        super.onDestroyView();

    }
}
