/*
 * Runs a bottom tab bar of four buttons above one container in which four fragments are stacked,
 * and switches tabs by hiding the shown fragment and showing another instead of replacing it.
 * initView inflates the layout, wires the tab clicks and the no-device dialog, and builds two maps
 * from each tab's layout id to its selected and unselected icon. Each tab image carries its layout
 * id as its tag, so the icon for the current tab can be found from selectImg alone. initFragment
 * must run with a FragmentManager before any tab click or SetTitleLeftClick, since it creates the
 * fragments and sets fm and lastFragment. onClick sends the user to log in for every tab but the
 * first when no login info exists, and stops the device tab when no device is selected.
 */
package com.cyvetra.trafficmonitoring20.new_version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.fragment.FlowReportFragment;
import com.cyvetra.trafficmonitoring20.new_version.fragment.NewMainFirstFragment;
import com.cyvetra.trafficmonitoring20.new_version.fragment.ShoppingFragment;
import com.cyvetra.trafficmonitoring20.new_version.fragment.SigninFragment;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;

import java.util.HashMap;
import java.util.Map;

public class NewMainContentLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout deviceLayout, shoppingLayout, signinLayout, firstLayout, appShareLayout;
    /**
     * selectImg is the image of the tab now marked selected; its tag is the key into funcSelectMap
     * and funcUnSelectMap.
     */
    private ImageView deviceImg, shoppingImg, signinImg, firstImg, selectImg;

    /**
     * Each tag is set when its fragment is added; RefreshFragment receives a tag but compares only
     * fragment identity.
     */
    private String firstFragmentTAG = "first_fragment",shoppingFragmentTAG = "shopping_fragment",
            signinFragmentTAG = "signin_fragment" , flowreportFragmentTAG = "flowreport_fragment";

    private NewMainFirstFragment firstFragment;
    private ShoppingFragment shoppingFragment;
    private SigninFragment signinFragment;
    private FlowReportFragment flowReportFragment;

    private int fragmentContentID = R.id.content_fragment_layout;
    /**
     * The fragment now visible; RefreshFragment hides it before showing the next one.
     */
    private Fragment lastFragment;

    private FragmentManager fm;
    /**
     * Reassigned on every switch, because a committed transaction cannot be committed again.
     */
    private FragmentTransaction ft;

    /**
     * Both maps are keyed by tab layout id and hold mipmap ids for the tab icon.
     */
    private Map<Integer ,Integer> funcSelectMap , funcUnSelectMap;

    private LinearLayout selectLayout;

    private String selectColor = "#2a98f0", unSelectColor = "#1daaf3";

    private NoDeviceDialog noDeviceDialog;

    private MyApplication myApplication;

    public NewMainContentLayout(Context context) {
        super(context);
        initView();
    }

    public NewMainContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext() , R.layout.new_main_fragment_layout , this);

        // The hosting context must be a NewMainFragmentActivity, otherwise this cast throws
        // ClassCastException.
        myApplication = (MyApplication) ((NewMainFragmentActivity)getContext()).getApplication();

        noDeviceDialog = new NoDeviceDialog(getContext());
        // The first button opens ShowWebActivity on the install tutorial page; the second opens
        // the dialer with a number filled in but does not place the call.
        noDeviceDialog.setButtonClickListener(new NoDeviceDialog.ButtonClickListener() {
            @Override
            public void ToSeeHowTodo() {
                Intent intent = new Intent(getContext() , ShowWebActivity.class);
                intent.putExtra("layout_type" , 0);
                intent.putExtra("id" , 0);
                intent.putExtra("title" , "设备安装教程");
                intent.putExtra("loadurl" , "https://cloud.example/eg/file/app/install_tutorial.html");
                getContext().startActivity(intent);
            }

            @Override
            public void CallUs() {
                Intent intentPhone = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:4000000000"));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intentPhone);
            }
        });

        deviceLayout = (LinearLayout) findViewById(R.id.deivce_function_layout);
        deviceImg = (ImageView) findViewById(R.id.device_function_img);
        // The tag is the boxed layout id, so funcSelectMap.get(deviceImg.getTag()) matches the
        // Integer key put for the same id.
        deviceImg.setTag(R.id.deivce_function_layout);
        deviceLayout.setOnClickListener(this);

        shoppingLayout = (LinearLayout) findViewById(R.id.shopping_function_layout);
        shoppingImg = (ImageView) findViewById(R.id.shopping_function_img);
        shoppingImg.setTag(R.id.shopping_function_layout);
        shoppingLayout.setOnClickListener(this);

        signinLayout = (LinearLayout) findViewById(R.id.signin_function_layout);
        signinImg = (ImageView) findViewById(R.id.signin_function_img);
        signinImg.setTag(R.id.signin_function_layout);
        signinLayout.setOnClickListener(this);

        firstLayout = (LinearLayout) findViewById(R.id.first_function_layout);
        firstImg = (ImageView) findViewById(R.id.first_function_img);
        firstImg.setTag(R.id.first_function_layout);
        firstLayout.setOnClickListener(this);

        // All four tab layout ids must be present in both maps, or setBackgroundResource receives
        // a null that fails to unbox.
        funcSelectMap = new HashMap<>();
        funcSelectMap.put(R.id.first_function_layout , R.mipmap.main_tab1_select);
        funcSelectMap.put(R.id.deivce_function_layout , R.mipmap.main_tab2_select);
        funcSelectMap.put(R.id.shopping_function_layout , R.mipmap.main_tab3_select);
        funcSelectMap.put(R.id.signin_function_layout , R.mipmap.main_tab4_select);


        funcUnSelectMap = new HashMap<>();
        funcUnSelectMap.put(R.id.first_function_layout , R.mipmap.main_tab1_unselect);
        funcUnSelectMap.put(R.id.deivce_function_layout , R.mipmap.main_tab2_unselect);
        funcUnSelectMap.put(R.id.shopping_function_layout , R.mipmap.main_tab3_unselect);
        funcUnSelectMap.put(R.id.signin_function_layout , R.mipmap.main_tab4_unselect);

        // The first tab starts selected, matching initFragment, which leaves only firstFragment
        // visible.
        selectLayout = firstLayout;
        selectImg = firstImg;

        selectImg.setBackgroundResource(funcSelectMap.get(selectImg.getTag()));

        appShareLayout = (LinearLayout) findViewById(R.id.app_share_layout);

    }

    /**
     * Adds all four fragments to one container in a single transaction and hides three of them, so
     * only firstFragment shows and lastFragment matches it.
     */
    public void initFragment(FragmentManager fm){
        this.fm = fm;
        ft = fm.beginTransaction();

        firstFragment = new NewMainFirstFragment();
        // An empty-device signal from the first fragment opens the same dialog the device tab
        // uses.
        firstFragment.setNoDeviceClickListenre(new NewMainFirstFragment.NoDeviceClickListenre() {
            @Override
            public void NoDevice() {
                noDeviceDialog.show();
            }
        });
        shoppingFragment = new ShoppingFragment();
        signinFragment = new SigninFragment();
        flowReportFragment = new FlowReportFragment();
        lastFragment = firstFragment;
        ft.add(fragmentContentID , firstFragment , firstFragmentTAG);
        ft.add(fragmentContentID, shoppingFragment , shoppingFragmentTAG);
        ft.add(fragmentContentID , signinFragment , signinFragmentTAG);
        ft.add(fragmentContentID ,flowReportFragment,flowreportFragmentTAG);
        ft.hide(shoppingFragment);
        ft.hide(signinFragment);
        ft.hide(flowReportFragment);
        ft.commit();
    }


    @Override
    public void onClick(View view) {

        // Without login info, every tab but the first sends the "unLogin" broadcast, which the
        // activity answers by showing the login dialog; the selection and icons stay as they were.
        if(myApplication.getLoginInfoEntity() == null && view.getId() != R.id.first_function_layout){
            getContext().sendBroadcast(new Intent("unLogin"));
            return;
        }

        // The current icon is unselected first and reselected at the end; if the device tab is
        // tapped with no device, the case breaks without moving selectImg, so the old tab gets its
        // selected icon back.
        selectImg.setBackgroundResource(funcUnSelectMap.get(selectImg.getTag()));
        switch (view.getId()){
            case R.id.first_function_layout:
                selectLayout = firstLayout;
                selectImg = firstImg;
                RefreshFragment(firstFragment , firstFragmentTAG );
                break;
            case R.id.deivce_function_layout:
                if(myApplication.getSelectDevice() == null){
                    noDeviceDialog.show();
                    break;
                }

                selectLayout = deviceLayout;
                selectImg = deviceImg;
                // The device tab shows flowReportFragment, not a fragment of its own.
                RefreshFragment(flowReportFragment,flowreportFragmentTAG);
                break;
            case R.id.shopping_function_layout:
                selectLayout = shoppingLayout;
                selectImg = shoppingImg;
                RefreshFragment(shoppingFragment , shoppingFragmentTAG );
                break;
            case R.id.signin_function_layout:
                selectLayout = signinLayout;
                selectImg = signinImg;
                RefreshFragment(signinFragment , signinFragmentTAG );
                break;
        }
        selectImg.setBackgroundResource(funcSelectMap.get(selectImg.getTag()));
    }

    private void RefreshFragment(Fragment fragment , String FragmentTAG){
        // Tapping the tab already shown starts no transaction at all.
        if(lastFragment != fragment){
            ft = fm.beginTransaction();
            ft.hide(lastFragment);
            ft.show(fragment);
            ft.commit();
            lastFragment = fragment;

        }
    }


    /**
     * Needs initFragment to have run first, since all four fragments are null before it; the
     * activity calls this in onStart after onCreate has built them.
     */
    public void SetTitleLeftClick(OnClickListener leftClick){
        firstFragment.SetTitleLeftClick(leftClick);
        flowReportFragment.SetTitleLeftClick(leftClick);
        shoppingFragment.SetTitleLeftClick(leftClick);
        signinFragment.SetTitleLeftClick(leftClick);
    }

    public void SetWeiXinShareClick(OnClickListener listener){
        appShareLayout.setOnClickListener(listener);
    }

}
