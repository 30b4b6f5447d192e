/*
 * Hosts one of three fragments, chosen by the integer "type" extra that SetActivity sends: 1 adds
 * FeedbackFragment, 2 adds AddressFragment, and 3 adds AffirmingFragment with the protocolId
 * extra. Each goes into fragment_container under its own title. A missing bundle, a missing "type"
 * or any other value closes the activity. tv_title is found in initView and written in doBusiness,
 * so initView must run first.
 */
package com.health.wxapp.personal.aty;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.fragment.AddressFragment;
import com.health.wxapp.personal.fragment.AffirmingFragment;
import com.health.wxapp.personal.fragment.FeedbackFragment;
import com.health.zc.commonlibrary.base.BaseStatusAty;

public class SetFragmentActivity extends BaseStatusAty {
    private ImageView iv_back;
    private TextView tv_title;
    @Override
    public boolean isSetStatusBar() {
        return true;
    }
    @Override
    public boolean fitSystem() {
        return false;
    }
    @Override
    public boolean darkTheme() {
        return true;
    }



    @Override
    protected void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        iv_back.setOnClickListener(view -> finish());
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxpersonal_aty_fragment_set;
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey("type")){
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction= fragmentManager.beginTransaction();
            switch(bundle.getInt("type")){
                case 1:
                    tv_title.setText("意见反馈");

                    FeedbackFragment f=new FeedbackFragment();
                    transaction.add(R.id.fragment_container,f);
                    break;
                case 2:
                    tv_title.setText("邮寄地址");
                    AddressFragment f1;
                    // SetActivity never puts a "from" extra, so its type 2 launches always take
                    // the no-argument constructor.
                    if(bundle.containsKey("from")){
                        f1=AddressFragment.newInstance(bundle.getInt("from"));
                    }else{
                        f1=new AddressFragment();
                    }
                    transaction.add(R.id.fragment_container,f1);
                    break;
                case 3:
                    // getLong returns 0 when protocolId is absent; SetActivity sends type 3 only
                    // when its protocolId is non-zero.
                    Long protocolId=bundle.getLong("protocolId");
                    tv_title.setText("注册协议");

                    AffirmingFragment ff=new AffirmingFragment();
                    ff.setProtocolId(protocolId);
                    transaction.add(R.id.fragment_container,ff);
                    break;
                default:
                    // finish() does not leave this method: the commit below still runs, with no
                    // fragment added.
                    finish();
            }
            // Each case breaks after its single add, so at most one fragment is committed per
            // launch.
            transaction.commit();
        }else{
            finish();
        }


    }
}
