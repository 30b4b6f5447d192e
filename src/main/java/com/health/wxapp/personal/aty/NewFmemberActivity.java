/*
 * Screen that either creates a new member record or edits an existing one, depending on whether a
 * positive "id" extra arrived in the launching Intent. doBusiness wires the pickers and the submit
 * button, then calls getNationality. That request's onFinish chains into getMember for edits, so
 * nationalityList is already assigned when the fetched member's nationality code is matched to a
 * display name. Every request posts an encrypted ComJsonBean envelope with the stored token, and
 * results reach the form as Handler messages whose what codes are the int constants below. Picker
 * choices live in each EditText as display text plus a code in its tag, and submit reads those
 * tags back.
 */
package com.health.wxapp.personal.aty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.CityHospital;
import com.health.wxapp.personal.bean.Members;
import com.health.wxapp.personal.bean.Nationality;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.config.ComJsonBean;
import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.constants.NetConstants;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.EncryptUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.commonlibrary.utils.IdCardCheckUtil;
import com.health.zc.commonlibrary.utils.JsonObjectBuilder;
import com.health.zc.commonlibrary.utils.LogUtils;
import com.health.zc.commonlibrary.utils.TimeUtils;
import com.health.zc.commonlibrary.utils.ToastUtils;
import com.health.zc.commonlibrary.widget.CountDownTextView;
import com.health.zc.commonlibrary.widget.datepicker.CustomDatePicker;
import com.health.zc.commonlibrary.widget.datepicker.DateFormatUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class NewFmemberActivity extends BaseStatusAty {

    private ImageView iv_back;
    private TextView tv_title;
    /**
     * et_nation and et_cardType carry a visible name as text and the matching code as tag; both
     * are written by dialog or by the getSuccess case.
     */
    private EditText et_name, et_nation, et_idCard, et_cardType, et_birthday, et_tel, et_city, et_jiedao, et_code;
    private RadioGroup rg_gender;
    private SwitchCompat switchCompat;
    /**
     * Stays 0 unless the launching Intent carried a positive "id". Any value above zero switches
     * the title, the locked fields, the request URI and the success message to edit mode.
     */
    private long memberId;
    private Button btn_submit;
    private CountDownTextView tv_get_code;
    /**
     * what codes for handler. getSuccess fills the form from member, Success and changeSuccess
     * toast and close the screen, getNationalitySuccess fills the picker lists, and Fail and
     * getNationalityFail only toast.
     */
    private static final int Success = 1;
    private static final int Fail = 2;
    private static final int getSuccess = 3;
    private static final int changeSuccess = 4;
    private static final int getNationalitySuccess = 5;
    private static final int getNationalityFail = 6;
    /**
     * Assigned in getMember's callback just before getSuccess is posted; the handler reads it only
     * in that case.
     */
    private Members member;
    /**
     * Assigned in getNationality's callback. It stays null if that lookup fails, and both handler
     * cases check for null or empty before iterating.
     */
    private List<Nationality> nationalityList;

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
    protected int bindLayout() {
        return R.layout.wxpersonal_activity_new_fmember;
    }

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that constructs the
     * activity. Every case returns true to mark the message consumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case getSuccess:
                    et_name.setText(FormatUtils.checkEmpty(member.getName()));
                    et_idCard.setText(FormatUtils.checkEmpty(member.getIdcard()));
                    et_tel.setText(FormatUtils.checkEmpty(member.getTelephone()));
                    et_birthday.setText(FormatUtils.checkEmpty(member.getBirth()));
                    // Only idefault == 1 turns the switch on; any other value leaves it off.
                    switchCompat.setChecked(member.getIdefault() == 1);
                    // Matches the member's stored nationality code against each dictType and stops
                    // at the first hit. It sets the visible name and stores the code as tag, so an
                    // unchanged resubmit sends the same code. With no list or no match, the field
                    // keeps its earlier text.
                    if (nationalityList != null && nationalityList.size() > 0) {
                        for (Nationality nationality : nationalityList) {
                            if (nationality.getDictType().equals(member.getNationality())) {
                                et_nation.setText(FormatUtils.checkEmpty(nationality.getDictName()));
                                et_nation.setTag(nationality.getDictType());
                                break;
                            }
                        }
                    }
                    // cardType and cardTypeIndex are walked by the same index, so the two resource
                    // arrays must line up entry for entry. If no code matches, the index-0 default
                    // set in doBusiness stays. If several match, the last one wins because the
                    // loop has no break.
                    for (int i = 0; i < cardType.length; i++) {
                        if (cardTypeIndex[i].equals(member.getCardType())) {
                            et_cardType.setText(cardType[i]);
                            et_cardType.setTag(cardTypeIndex[i]);
                        }
                    }
                    // Gender 1 selects the male button; any other stored value, including 0,
                    // selects the female one.
                    if (member.getGender() == 1) {
                        rg_gender.check(R.id.rb_man);
                    } else {
                        rg_gender.check(R.id.rb_woman);
                    }
                    // Copies the region names into the fields that addOrChangeMember sends, so a
                    // member saved without reopening the region picker keeps the same region.
                    provinceName = member.getProvinceName();
                    cityName = member.getCityName();
                    districtName = member.getDistrictName();
                    // The visible region text joins province, city and district with single
                    // spaces, matching the format onActivityResult writes.
                    et_city.setText(
                            FormatUtils.checkEmpty(member.getProvinceName())
                                    + " "
                                    + FormatUtils.checkEmpty(member.getCityName())
                                    + " "
                                    + FormatUtils.checkEmpty(member.getDistrictName()));
                    et_jiedao.setText(FormatUtils.checkEmpty(member.getIdcardAddress()));
                    break;
                case getNationalityFail:
                    ToastUtils.showShortToastSafe("获取民族失败");
                    break;
                case Success:
                    ToastUtils.showShortToastSafe("添加成功");
                    // Closing the screen after a successful add returns the user to the calling
                    // activity.
                    finish();
                    break;
                case changeSuccess:
                    ToastUtils.showShortToastSafe("修改成功");
                    finish();
                    break;
                case getNationalitySuccess:
                    // Copies names and codes into two parallel lists that the nation picker turns
                    // into arrays. The position of a name in nationalityName always matches the
                    // position of its code in nationalityDictType.
                    if (nationalityList != null && nationalityList.size() > 0) {
                        for (Nationality nationality : nationalityList) {
                            nationalityName.add(nationality.getDictName());
                            nationalityDictType.add(nationality.getDictType());
                        }
                    }
                    break;
                case Fail:
                    // Shown when a member load or save fails, or when parsing its response throws.
                    ToastUtils.showShortToastSafe("保存失败");
                    break;
                default:
                    break;
            }

            return true;
        }
    });
    /**
     * Region names come either from the fetched member or from ProvinceCityActivity's result.
     * addOrChangeMember passes them through checkEmpty, so they are sent even when never set.
     */
    private String cityName, districtName;
    private String provinceName;
    /**
     * Start empty and stay empty until nationality loading succeeds; the nation click handler
     * refuses to open the picker while nationalityDictType is empty.
     */
    private List<String> nationalityName = new ArrayList<>();
    private List<String> nationalityDictType = new ArrayList<>();

    @Override
    protected void initView() {
        // Looks up every view and sets the add-mode title. doBusiness relies on these references
        // and overrides the title for edits.
        iv_back = (ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes the screen; nothing typed is saved.
                finish();
            }
        });
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("添加就诊人");
        et_name = (EditText) $(R.id.et_name);
        et_nation = (EditText) $(R.id.et_nation);
        rg_gender = (RadioGroup) $(R.id.rg_gender);
        et_idCard = (EditText) $(R.id.et_idCard);
        et_cardType = (EditText) $(R.id.et_cardType);
        et_birthday = (EditText) $(R.id.et_birthday);
        et_tel = (EditText) $(R.id.et_tel);
        et_city = (EditText) $(R.id.et_city);
        et_jiedao = (EditText) $(R.id.et_jiedao);
        switchCompat = (SwitchCompat) $(R.id.switchCompat);
        btn_submit = (Button) $(R.id.btn_submit);
        tv_get_code = (CountDownTextView) $(R.id.tv_get_code);
        et_code = (EditText) $(R.id.et_code);
    }

    String[] sex = {"男", "女", "其他"};
    String[] sexIndex = {"1", "2", "3"};
    /**
     * Filled from resources in doBusiness. A display name and its code share the same index in
     * cardType and cardTypeIndex.
     */
    String[] cardType;
    String[] cardTypeIndex;
    String[] relation = {"本人", "父母", "配偶", "子女", "其他"};
    String[] relationIndex = {"1", "2", "3", "4", "5"};

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // Bundle.getLong returns 0 when no "id" key exists, which keeps add mode; only a value
        // above zero means edit.
        if (getIntent().getExtras() != null) {
            memberId = getIntent().getExtras().getLong("id");
            if (memberId > 0) {
                tv_title.setText("修改就诊人");
                // Name and identity number are locked when editing, so the values loaded by
                // getMember are resent unchanged.
                et_name.setEnabled(false);
                et_idCard.setEnabled(false);
            }
        }
        cardType = getResources().getStringArray(R.array.cardType);
        cardTypeIndex = getResources().getStringArray(R.array.cardTypeIndex);
        // Index 0 is preselected so that et_cardType always has a tag before addOrChangeMember
        // calls getTag().toString() on it.
        et_cardType.setText(cardType[0]);
        et_cardType.setTag(cardTypeIndex[0]);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All seven listed fields must be non-blank after trimming, including the SMS
                // code, in both add and edit mode. Birthday is not required because
                // addOrChangeMember derives it from the identity number when it is empty.
                if (!TextUtils.isEmpty(et_idCard.getText().toString().trim())
                        && !TextUtils.isEmpty(et_name.getText().toString().trim())
                        && !TextUtils.isEmpty(et_city.getText().toString().trim())
                        && !TextUtils.isEmpty(et_jiedao.getText().toString().trim())
                        && !TextUtils.isEmpty(et_nation.getText().toString().trim())
                        && !TextUtils.isEmpty(et_tel.getText().toString().trim())
                        && !TextUtils.isEmpty(et_code.getText().toString().trim())
                ) {
                    // The ID number check runs only when card type "01" is chosen (the default).
                    if ("01".equals(et_cardType.getTag())) {
                        if (!IdCardCheckUtil.check(et_idCard.getText().toString().trim())) {
                            ToastUtils.showShortToastSafe("证件号不合法");
                            return;
                        }
                    }
                    // Passing memberId lets addOrChangeMember choose between the insert and update
                    // URIs: 0 inserts and any positive id updates.
                    addOrChangeMember(memberId);
                } else {
                    ToastUtils.showShortToastSafe("请填写完整");
                }
            }
        });
        et_cardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card type picker writes the chosen name as text and its code as tag, which
                // the "01" check above compares against.
                dialog(et_cardType, cardType, cardTypeIndex);
            }
        });
        // mTimerPicker must exist before the birthday click handler below can call show on it.
        initTimerPicker();
        et_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, even if a birthday is already filled
                // in.
                mTimerPicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
            }
        });
        et_nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against opening an empty dialog before nationality data has arrived. The
                // two lists are then converted to arrays in the same order, so the name and the
                // code picked by index stay paired.
                if (nationalityDictType == null || nationalityDictType.size() == 0) {
                    ToastUtils.showShortToastSafe("暂无民族信息");
                    return;
                }
                dialog(et_nation, nationalityName.toArray(new String[nationalityName.size()]),
                        nationalityDictType.toArray(new String[nationalityDictType.size()]));
            }
        });
        et_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewFmemberActivity.this, ProvinceCityActivity.class);
                // Request code 101 launches the region picker. onActivityResult reads its
                // CityHospital result.
                startActivityForResult(intent, 101);
            }
        });

        // Configures the SMS code button's idle text and its countdown label. The countdown is
        // reset when the screen closes, and the button cannot be tapped while it runs.
        tv_get_code.setNormalText("获取验证码").setCountDownText("已发送(", "s)")
                .setCloseKeepCountDown(false)//关闭后是否保持计时
                .setCountDownClickable(false)//倒计时中是否可点击
                .setShowFormatTime(false)
                .setOnCountDownFinishListener(new
                                                      CountDownTextView.OnCountDownFinishListener() {

                                                          @Override
                                                          public void onFinish() {
                                                              // Restores the active colour once the countdown
                                                              // ends, undoing the grey set when sending started.
                                                              tv_get_code.setTextColor(getResources().getColor(R
                                                                      .color.green_26c));
                                                          }
                                                      })
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The phone number is validated first, so an invalid entry neither starts
                        // the 60-second lockout nor sends a request.
                        if (!AppUtils.isMobileNumber(et_tel.getText().toString().trim())) {
                            ToastUtils.showShortToastSafe("无效的手机号");
                            return;
                        }
                        tv_get_code.setTextColor(getResources().getColor(R.color.line_bg));
                        // The countdown starts before the request is sent and runs whatever the
                        // server answers. getCode only reports the outcome by toast.
                        tv_get_code.startCountDown(60);
                        getCode(et_tel.getText().toString().trim());
                    }
                });
        // Started last, after all listeners exist. Its onFinish also triggers getMember when
        // editing.
        getNationality();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled region picker leaves the previous region
        // untouched.
        switch (resultCode) {
            case RESULT_OK:
                // The result is read as a Serializable CityHospital under "data". A missing
                // Intent, a wrong type or a null object throws inside the try, is only logged, and
                // leaves the old region values in place.
                try {
                    CityHospital cityHospital = (CityHospital) data.getSerializableExtra("data");
                    provinceName = cityHospital.getProvinceName();
                    cityName = cityHospital.getCityName();
                    // The picker's area name fills districtName, which is sent to the server as
                    // "districtName".
                    districtName = cityHospital.getAreaName();
                    et_city.setText(
                            FormatUtils.checkEmpty(cityHospital.getProvinceName())
                                    + " "
                                    + FormatUtils.checkEmpty(cityHospital.getCityName())
                                    + " "
                                    + FormatUtils.checkEmpty(cityHospital.getAreaName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 查询就诊人
     */
    private void getMember(Long id) {
        // Wraps the member id in a ComJsonBean for findMemberById, encrypts the whole envelope
        // with EncryptUtils.enData and posts it with the stored token as the Authorization header.
        // Code 1 decrypts the "object" field into member and posts getSuccess. 401 calls
        // AppUtils.reLogin, and any other code or parsing exception posts Fail.
        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("memberId", id);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findMemberById).setBody(bodyJson);
        PostRequest request = OkGo.<String>post("https://api.clinic.example/api").headers("Authorization",
                PrefUtils.getInstance().getToken());
        String jsonStr = EncryptUtils.enData(comJsonBean.toString());
        request.upJson(jsonStr).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "addMember");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonObject deObject = EncryptUtils.deObject(jsonObject, "object");
                        member = GsonUtils.JsonObjectToBean(deObject, Members.class);
                        handler.sendEmptyMessage(getSuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        handler.sendEmptyMessage(Fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }

    /**
     * Loads the nationality dictionary through the same encrypted envelope as the other requests,
     * with no body. On code 1 the encrypted "object" array is decrypted into Nationality beans and
     * getNationalitySuccess is posted. Other codes and exceptions post getNationalityFail, except
     * 401, which calls reLogin.
     */
    private void getNationality() {
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.findNationality);
        PostRequest request = OkGo.<String>post("https://api.clinic.example/api").headers("Authorization",
                PrefUtils.getInstance().getToken());
        String jsonStr = EncryptUtils.enData(comJsonBean.toString());
        request.upJson(jsonStr).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), "findNationality");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        JsonArray jsonArray = EncryptUtils.deArray(jsonObject, "object");
                        nationalityList = GsonUtils.JsonArrayToListBean(jsonArray, Nationality.class);
                        handler.sendEmptyMessage(getNationalitySuccess);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        handler.sendEmptyMessage(getNationalityFail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(getNationalityFail);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after onSuccess or onError, so an edit still loads its member when
                // the nationality lookup fails. In that case the nationality field simply stays
                // unmatched.
                super.onFinish();
                if (memberId > 0) {
                    getMember(memberId);
                }
            }
        });
    }

    /**
     * Requests an SMS verification code for the given phone number. The result is shown only as a
     * toast and never reaches the handler, so the countdown already running in the button is
     * unaffected.
     */
    private void getCode(String tel) {
        JsonObjectBuilder bp = new JsonObjectBuilder();
        bp.append("telephone", tel);
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setUri(NetConstants.currency).setBody(bp.get());
        PostRequest request = OkGo.<String>post("https://api.clinic.example/api").headers("Authorization",
                PrefUtils.getInstance().getToken());
        String jsonStr = EncryptUtils.enData(comJsonBean.toString());
        request.upJson(jsonStr).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    // Codes 0 and any value other than 1 or 401 both show the server's "message"
                    // text; only code 1 shows the fixed success toast.
                    if (code == 0) {
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    } else if (code == 1) {
                        ToastUtils.showShortToast("发送成功");
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    // A malformed response is only logged; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network errors are passed to the default handling only, with no toast.
                super.onError(response);
            }

        });
    }

    /**
     * Collects the form into a JSON body, wraps and encrypts it like the other requests, and posts
     * it to the insert URI when id is 0 or the update URI when id is positive. The trimmed text of
     * each field is sent, not the raw input.
     */
    private void addOrChangeMember(long id) {
        final JsonObject bodyJson = new JsonObject();
        // The "id" property is added only for updates; inserts omit it entirely.
        if (id > 0) {
            bodyJson.addProperty("id", id);
        }
        bodyJson.addProperty("name", et_name.getText().toString().trim());
        // Male sends 1; the female button, or no selection at all, sends 2.
        bodyJson.addProperty("gender", rg_gender.getCheckedRadioButtonId() == R.id.rb_man ? 1 : 2);
        // "nationality" is sent only when a code tag exists, set either by the picker or by the
        // getSuccess match. Visible text without a tag sends nothing.
        if (et_nation.getTag() != null) {
            bodyJson.addProperty("nationality", et_nation.getTag().toString());
        }
        bodyJson.addProperty("idcard", et_idCard.getText().toString().trim());
        bodyJson.addProperty("cardType", et_cardType.getTag().toString());
        // When birthday is empty, it is derived from the identity number with
        // FormatUtils.extractYearMonthDayOfIdCard; otherwise the picked text is sent as is.
        bodyJson.addProperty("birth", TextUtils.isEmpty(et_birthday.getText()) ? FormatUtils.extractYearMonthDayOfIdCard(et_idCard.getText().toString().trim()) : et_birthday.getText().toString().trim());
        bodyJson.addProperty("telephone", et_tel.getText().toString().trim());
        bodyJson.addProperty("smsMsgCode", et_code.getText().toString().trim());
        // The default-member switch is sent as 1 when on and 0 when off, mirroring how getSuccess
        // reads idefault.
        bodyJson.addProperty("idefault", switchCompat.isChecked() ? 1 : 0);
        bodyJson.addProperty("idcardAddress", et_jiedao.getText().toString().trim());
        bodyJson.addProperty("provinceName", FormatUtils.checkEmpty(provinceName));
        bodyJson.addProperty("cityName", FormatUtils.checkEmpty(cityName));
        bodyJson.addProperty("districtName", FormatUtils.checkEmpty(districtName));
        // The same id test chooses updateWxAppMember or insertWxAppMember, so body and URI always
        // agree.
        ComJsonBean comJsonBean = ComJsonBean.getInstance()
                .setBody(bodyJson)
                .setUri(id > 0 ? NetConstants.updateWxAppMember : NetConstants.insertWxAppMember);
        PostRequest request = OkGo.<String>post("https://api.clinic.example/api").headers("Authorization",
                PrefUtils.getInstance().getToken());
        String jsonStr = EncryptUtils.enData(comJsonBean.toString());
        request.upJson(jsonStr).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.printJson("-->", response.body(), id > 0 ? "changeMember" : "addMember");
                    JsonObject jsonObject = GsonUtils.getRootJsonObject(response.body());
                    int code = GsonUtils.getKeyValue(jsonObject, "code").getAsInt();
                    if (code == 1) {
                        // On code 1 the id also picks which success message is posted, and both of
                        // those handler cases close the screen.
                        handler.sendEmptyMessage(id > 0 ? changeSuccess : Success);
                    } else if (code == 401) {
                        AppUtils.reLogin();
                    } else {
                        // For a rejected save the server's "message" is shown and the screen stays
                        // open, so the user can correct the form and submit again.
                        String message = GsonUtils.getKeyValue(jsonObject, "message").getAsString();
                        ToastUtils.showShortToastSafe(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed or unparseable response posts Fail, which shows the generic
                    // save-failed toast.
                    handler.sendEmptyMessage(Fail);
                }
            }
        });
    }


    /**
     * Generic single-choice list. It shows the labels and, on a pick, writes the label as text and
     * the same-index code as tag. The two arrays must have the same length and order. The
     * parameters shadow the fields of the same name, so only the passed arrays are used.
     */
    public void dialog(EditText tv, String[] sex, String[] sexIndex) {
        // 创建AlertDialog对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        // 第一个显示项目  第二个监听事件
        builder.setItems(sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into the labels array, and it is reused to read
                // the matching code.
                tv.setText(sex[which]);
                tv.setTag(sexIndex[which]);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Built once in initTimerPicker and reused for every birthday click.
     */
    private CustomDatePicker mTimerPicker;

    private void initTimerPicker() {
        // The range runs from 100 years before now up to now. TimeUtils.yearAfterNum with -100
        // moves the start string back a century, and the two strings are passed as endTime then
        // beginTime, so the earlier date comes first.
        String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        String endTime = TimeUtils.yearAfterNum(beginTime, -100);
        // 通过时间戳初始化日期，毫秒级别
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The chosen timestamp is formatted without time of day, in the same form shown
                // when the picker opens.
                et_birthday.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, endTime, beginTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 不显示时和分
        mTimerPicker.setCanShowPreciseTime(false);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }
}
