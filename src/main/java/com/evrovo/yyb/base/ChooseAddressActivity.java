/*
 * Lets a user finish the profile by picking province, city and district, then saves it and moves
 * to the main screen. On start it checks whether a coarse or fine location permission requested in
 * the manifest is granted. If so, it locates once and fills the three names; otherwise it clears
 * the fields. The region dialog can replace each level. Submit calls saveUserProfile,
 * showCompleteInfo then calls loadBinding, and finishView closes the login, type and register
 * screens before opening MainActivity with the push content.
 */
package com.evrovo.yyb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovo.yyb.R;
import com.evrovo.yyb.base.loginModel.LoginPresenter;
import com.evrovo.yyb.base.loginModel.LoginView;
import com.evrovo.yyb.dubbing.RegionDialog;
import com.evrovo.yyb.framework.base.BaseActivity;
import com.evrovo.yyb.framework.model.Host;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.ActivityCollector;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.LogUtils;
import com.evrovo.yyb.main.MainActivity;

/**
 * 选择地址
 */

public class ChooseAddressActivity extends BaseActivity<LoginPresenter>implements LoginView {

    /**
     * The text views show the current names. The name fields hold what is submitted, and the code
     * fields are only handed back to the region dialog.
     */
    private TextView provinceView;
    private TextView cityView;
    private TextView regionView;
    private String provinceName;
    private String cityName;
    private String regionName;
    private String provinceCode;
    private String cityCode;
    private String regionCode;

    private Button submitButton;

    private LocationClient locationClient;
    private User user;
    private String pushContent;

    /**
     * The keys "user" and "pushContent" must match those read in initListeners.
     * ChooseUserTypeActivity stores its own push content under a different key.
     */
    public static Intent newIntent(Context context,String content, User user) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra("user",user);
        intent.putExtra("pushContent",content);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void initData() {

        provinceView = findTextView(R.id.tv_province);
        cityView = findTextView(R.id.tv_city);
        regionView = findTextView(R.id.tv_region);
        submitButton = findButton(R.id.usertype_btn);
        // The address row and the submit button both route to onClick below.
        submitButton.setOnClickListener(this);
        findLinearLayout(R.id.ll_address).setOnClickListener(this);

        presenter = new LoginPresenter(this,this);

    }

    @Override
    protected void initListeners() {
        // The extras are read in this hook, so user and pushContent are set only once it runs.
        // Submit stays disabled until a location result or a province choice arrives.
        user = getIntent().getParcelableExtra("user");
        pushContent = getIntent().getStringExtra("pushContent");
        //定位到当前城市
        submitButton.setEnabled(false);
        PackageManager manager = this.getPackageManager();
        try {
            LogUtils.init(CommonUtils.getAppPackageName(this));
            PackageInfo info = manager.getPackageInfo(CommonUtils.getAppPackageName(this), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;//这里返回清单文件中所有的权限，是一个数组
            // Each permission requested in the manifest is checked. The flag becomes true if
            // either location permission is granted, in any order. If requestedPermissions is
            // null, nothing is started or cleared and the fields keep their layout text.
            if (permissions != null) {
                boolean hasLocationPermission = false;
                for (String authority : permissions) {
                    int permission = manager.checkPermission(authority, getPackageName()); //一一比对后返回偶check Result
                    boolean hasAccessCoarseLocation = permission == PackageManager.PERMISSION_GRANTED
                            && authority.equals("android.permission.ACCESS_COARSE_LOCATION");
                    boolean hasAccessFineLocation = permission == PackageManager.PERMISSION_GRANTED
                            && authority.equals("android.permission.ACCESS_FINE_LOCATION");

                    if(hasAccessFineLocation || hasAccessCoarseLocation){
                        hasLocationPermission = true;
                    }

                }
                if(hasLocationPermission){
                    showLoading();
                    startLocating();
                }else{
                    // Without permission the fields are blanked and the user must pick through the
                    // dialog.
                    provinceView.setText("");
                    cityView.setText("");
                    regionView.setText("");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The client is kept in a field because the listener stops it after the first result.
     */
    private void startLocating() {

        //定位到当前位置
        locationClient = new LocationClient(this);
        ChooseAddressActivity.AddressLocationListener listener = new ChooseAddressActivity.AddressLocationListener();
        locationClient.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式

        option.a("");
        option.a(true);
        option.b(true);
        option.d(false);
        option.e(false);

        locationClient.setLocOption(option);


        locationClient.start();

    }

    /**
     *  显示省市区弹框
     */
    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.ll_address) {
            //地址
            RegionDialog.show(this, provinceCode,cityCode,regionCode,new RegionDialog.RegionSelectListener() {

                @Override
                public void onProvinceSelected(String code, String name) {
                    provinceName = name;
                    provinceCode = code;
                    provinceView.setText(name);
                    submitButton.setEnabled(true);
                }

                @Override
                public void onCitySelected(String code, String name) {
                    cityCode = code;
                    cityName = name;
                    cityView.setText(name);
                }

                @Override
                public void onCountySelected(String code, String name) {
                    regionCode = code;
                    regionName = name;
                    regionView.setText(name);
                }


            });
        }else if(v.getId() == R.id.usertype_btn){
            //提交 -生成用户
            showLoading();
            // Only the names are sent. A located address fills names but no codes, so both sources
            // submit the same way.
            presenter.saveUserProfile(user,provinceName,cityName,regionName);

        }
    }

    /**
     * The login, type and register screens are killed before MainActivity opens, and the push
     * content is forwarded under "push_content".
     */
    @Override
    public void finishView() {
        // 跳转到首页
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("push_content",pushContent);
        closeRegisterActivities();
        startActivity(intent);
        finish();
    }

    @Override
    public void onAccountLoggedIn() {

    }

    @Override
    public void showUser(User user) {

    }

    @Override
    public void showNewUser(User user) {

    }

    /**
     * Hides the loading shown on submit and hands the returned user to loadBinding.
     */
    @Override
    public void showCompleteInfo(User user) {
        //地址填写完成 生成用户
        hideLoading();
        presenter.loadBinding(user);

    }

    @Override
    public void showHost(Host host) {

    }

    /**
     * 关闭用户信息完善流程页面
     */
    public void closeRegisterActivities() {
        // Activities are matched by simple class name. The size is re-read on every pass, and i is
        // stepped back after a kill, so that once the killed entry leaves the list, the entry
        // shifted into slot i is still checked. For example, with [Login, Register, Main], Login
        // at 0 is killed, i returns to 0, and Register is checked next.
        for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
            Activity item = ActivityCollector.INSTANCE.getStackList().get(i);
            if (item.getClass().getSimpleName().equals(ChooseUserTypeActivity.class.getSimpleName()) ||
                    item.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()) ||
                    item.getClass().getSimpleName().equals(RegisterActivity.class.getSimpleName())) {
                ActivityCollector.INSTANCE.killActivity(item);
                i--;
            }
        }
    }

    public class AddressLocationListener implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {

            // hideLoading balances the showLoading called before startLocating.
            hideLoading();

            //只定位一次
            locationClient.stop();

            // 获取城市地址信息
            Address info = location.getAddress();

            // The three address values are used as province, city and district. An empty value
            // leaves the earlier name and text unchanged.
            final String province = info.c;// 省
            final String city = info.d;// 市
            final String district = info.f;// 区

            if (!TextUtils.isEmpty(province)) {
                // The name is stored on the callback thread while the text update is posted. The
                // final local is what lets the Runnable read it.
                provinceName = province;
                //必须放到UI线程设置
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        provinceView.setText(province);
                    }
                });
            }
            if (!TextUtils.isEmpty(city)) {
                cityName = city;
                //必须放到UI线程设置
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cityView.setText(city);
                    }
                });
            }
            if (!TextUtils.isEmpty(district)) {
                regionName = district;
                //必须放到UI线程设置
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        regionView.setText(district);
                    }
                });
            }

            // Submit is enabled even when every value was empty. In that case, without a dialog
            // choice, the submitted names are still null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(true);
                }
            });

        }

        @Override
        public void onConnectHotSpotMessage(String msg, int type) {

        }

    }
}
