/*
 * A form that collects one drug entry and hands it back to the calling screen as an activity
 * result. Dose times are picked with a 24-hour TimePickerDialog and collected in the shared
 * `times` list, which also backs the removable tags in the TagFlowLayout. Pressing add checks that
 * the four text fields are non-empty after trimming. It then packs them and `times` into a
 * PrescriptionRec.RpListBean, returns it with RESULT_OK under the extra "data", and closes.
 */
package com.health.wxapp.online.aty;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.PrescriptionRec;
import com.health.zc.commonlibrary.base.BaseActivity;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddDrugMed extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_drugName;
    private EditText et_fyff;
    private EditText et_dcyl;
    private EditText et_yypl;
    private EditText et_time;
    private TagFlowLayout tag_flowLayout;
    private Button btn_add;
    private TagAdapter<String> adapter;
    /**
     * Backing list for the tag adapter. The picker appends to it and the tag delete buttons remove
     * from it, so the adapter always draws this same list.
     */
    private List<String> times = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.wxonline_aty_add_drug_layout;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加药品");
        btn_add = findViewById(R.id.btn_add);
        et_drugName = findViewById(R.id.et_drugName);
        et_fyff = findViewById(R.id.et_fyff);
        et_dcyl = findViewById(R.id.et_dcyl);
        et_yypl = findViewById(R.id.et_yypl);
        et_time = findViewById(R.id.et_time);
        tag_flowLayout = findViewById(R.id.tag_flowLayout);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {

        // The adapter is created here but only attached to tag_flowLayout once the first time is
        // picked. Each tag view is inflated fresh with its delete icon made visible.
        adapter = new TagAdapter<String>(times) {
            @Override
            public View getView(FlowLayout parent, int position, String bean) {
                View view = LayoutInflater.from(AddDrugMed.this).inflate(R.layout.wxonline_form_tag_item, tag_flowLayout, false);
                TextView tv_text = view.findViewById(R.id.tv_text);
                ImageView iv_delete = view.findViewById(R.id.iv_delete);
                tv_text.setText(bean);
                iv_delete.setVisibility(View.VISIBLE);
                // Removes by the position captured when this tag view was built. notifyDataChanged
                // then redraws the tags from the current list, so remaining tags get their new
                // positions.
                iv_delete.setOnClickListener(v -> {
                    times.remove(position);
                    adapter.notifyDataChanged();
                });
                return view;
            }
        };

        // The picker always opens at 00:00 in 24-hour mode. Each confirmed choice appends a new
        // entry, and the same time can be added more than once.
        et_time.setOnClickListener(v -> new TimePickerDialog(AddDrugMed.this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Log.d("onTimeSet: ", hourOfDay + ":" + minute);
                times.add(FormatUtils.autoGenericCode(hourOfDay + "", 2) + ":" + FormatUtils.autoGenericCode(minute + "", 2));
                // Re-attaching the adapter makes the new entry appear, and it is also what first
                // connects the adapter to the layout.
                tag_flowLayout.setAdapter(adapter);
            }
        }, 0, 0, true).show());


        btn_add.setOnClickListener(v -> {
            // Only the four text fields are required. A drug with no times passes this check and
            // is returned with an empty times list.
            if (TextUtils.isEmpty(et_drugName.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_fyff.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_dcyl.getText().toString().trim()) ||
                    TextUtils.isEmpty(et_yypl.getText().toString().trim())
            ) {
                ToastUtils.showShortToastSafe("请填写完整");
                return;
            }
            // Trimmed texts go in as name, itemroute, single dose and frequency, in that order of
            // fields, plus the current times list.
            PrescriptionRec.RpListBean bean = new PrescriptionRec.RpListBean();
            bean.setItemname(et_drugName.getText().toString().trim());
            bean.setItemroute(et_fyff.getText().toString().trim());
            bean.setItemsingledose(et_dcyl.getText().toString().trim());
            bean.setItemfrequency(et_yypl.getText().toString().trim());
            bean.setTimes(times);

            Intent intent = new Intent();
            // The bean travels as a Serializable extra. AddMedRemindAty reads it back under "data"
            // for request code 102.
            intent.putExtra("data", bean);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
