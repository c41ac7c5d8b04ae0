/*
 * Lets the user pick one relationship from a grid of image toggles and then passes it on in a way
 * chosen by the "action" extra. init copies the qrcode, action, country and phone extras, and
 * initData loads the relationships already taken only for "add_family". initView sends taps on the
 * toggles, the back area and the confirm text to onClick. Each toggle keeps its state in its view
 * tag as "checked" or "nochecked", while the chosen text lives in the selectRelation field.
 * selectRelation(View) and cancelRelationSelect together keep at most one toggle checked, and
 * confirming either starts KidsProfileActivity2 or returns the choice to the caller.
 */
package com.ralletix.ugkidswatcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralletix.ugkidswatcher.R;
import com.ralletix.ugkidswatcher.base.BaseActivity;
import com.ralletix.ugkidswatcher.bean.Constants;

import java.util.ArrayList;

public class SetRelationActivity2 extends BaseActivity {

    final String TAG = SetRelationActivity2.class.getSimpleName();

    @InjectView(R.id.textView__yy) TextView textView__yy;
    @InjectView(R.id.imageView_ay) ImageView imageView_ay;
    @InjectView(R.id.imageView_jj) ImageView imageView_jj;
    @InjectView(R.id.imageView_ly) ImageView imageView_ly;
    @InjectView(R.id.textView__other) TextView textView__other;
    @InjectView(R.id.imageView_other) ImageView imageView_other;
    @InjectView(R.id.imageView_yy) ImageView imageView_yy;
    @InjectView(R.id.imageView_bb) ImageView imageView_bb;
    @InjectView(R.id.textView__ly) TextView textView__ly;
    @InjectView(R.id.textView__ss) TextView textView__ss;
    @InjectView(R.id.textView_r) TextView textView_r;
    @InjectView(R.id.linearLayout_l) LinearLayout linearLayout_l;
    @InjectView(R.id.imageView_mm) ImageView imageView_mm;
    @InjectView(R.id.textView__ll) TextView textView__ll;
    @InjectView(R.id.textView__mm) TextView textView__mm;
    @InjectView(R.id.textView__bb) TextView textView__bb;
    @InjectView(R.id.imageView_ll) ImageView imageView_ll;
    @InjectView(R.id.imageView_gg) ImageView imageView_gg;
    @InjectView(R.id.textView__ay) TextView textView__ay;
    @InjectView(R.id.imageView_ss) ImageView imageView_ss;
    @InjectView(R.id.textView__jj) TextView textView__jj;
    @InjectView(R.id.textView__nn) TextView textView__nn;
    @InjectView(R.id.imageView_nn) ImageView imageView_nn;
    @InjectView(R.id.textView__gg) TextView textView__gg;
    /**
     * qrcode, country and phone are only forwarded, and only on the "add_device" path. action
     * decides which path confirm takes.
     */
    String qrcode;
    String action;
    String country;
    String phone;
    /**
     * Relations that already exist. It is loaded only for "add_family", so on other paths it stays
     * null and onClick skips the duplicate check.
     */
    ArrayList<String> mList;
    /**
     * The chosen relation text, with "" meaning nothing is chosen. Starting from "" lets the
     * length checks in onClick run without a null check.
     */
    String selectRelation = "";

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that SetRelationActivity2$$ViewInjector looks up, or
        // inject throws.
        return R.layout.activity_set_relation2;
    }

    @Override
    protected boolean hasActionBar() {
        // No action bar is used, because the layout supplies its own back area (linearLayout_l)
        // and confirm text (textView_r).
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A missing extra leaves its field null. A null action matches neither named action in
        // onClick, so confirm falls through to the RESULT_OK branch.
        Intent intent = getIntent();
        qrcode = intent.getStringExtra("qrcode");
        action = intent.getStringExtra("action");
        country = intent.getStringExtra("country");
        phone = intent.getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The back area closes the screen without setting any result.
            case R.id.linearLayout_l:
                finish();
                break;
            case R.id.textView_r:
                // The other toggle's choice is also read from its tag here. A missing tag counts as
                // unchecked.
                String tag = imageView_other.getTag() == null ? "nochecked" : imageView_other.getTag().toString();
                // "Other" is used only when no named relation text is held. Checking a named
                // toggle unchecks the other toggle, so the two never hold together.
                if(selectRelation.length() == 0 && tag.equalsIgnoreCase("checked")){
                    selectRelation = "Other";
                }
                // Example: if exist_relationships holds a label and the user picks the toggle with
                // that same trimmed label, contains returns true. A reminder dialog appears and
                // the screen stays open. The match uses String.equals, so it is exact and
                // case-sensitive.
                if(mList!=null&&mList.contains(selectRelation)){
                    showConfirmInformations(getApplicationContext().getResources().getString(R.string.reminder),
                            getApplicationContext().getResources().getString(R.string.tip_same_relation));
                    break;
                }
                // An empty selectRelation means no toggle is checked, either because none was
                // tapped or because the last tap unchecked one.
                if(selectRelation.length() > 0 ){
                    // "add_device" hands the relation and the stored extras to
                    // KidsProfileActivity2 with action "add". finish is not called, so this screen
                    // stays beneath it.
                    if("add_device".equalsIgnoreCase(action)) {
                        Intent intent = new Intent(this,KidsProfileActivity2.class);
                        intent.putExtra("relation",selectRelation);
                        intent.putExtra("qrcode",qrcode);
                        intent.putExtra("action","add");
                        intent.putExtra("country",country);
                        intent.putExtra("phone",phone);
                        startActivity(intent);
                    }else if("add_family".equalsIgnoreCase(action)) {
                        Intent intent=new Intent();
                        intent.putExtra("relation", selectRelation);
                        setResult(Constants.RESULT_CODE_RELATION, intent);
                        finish();
                    }else {
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("relation",selectRelation);
                        intent.putExtras(bundle);
                        // The relation goes under the same "relation" key, wrapped in a Bundle.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else{
                    showLongToast(getApplicationContext().getResources().getString(R.string.tip_select_relation));
                }
                break;
            // All eleven toggles share one handler, which flips the tapped one and unchecks the
            // rest.
            case R.id.imageView_yy:
            case R.id.imageView_jj:
            case R.id.imageView_ly:
            case R.id.imageView_other:
            case R.id.imageView_bb:
            case R.id.imageView_mm:
            case R.id.imageView_nn:
            case R.id.imageView_ss:
            case R.id.imageView_ay:
            case R.id.imageView_gg:
            case R.id.imageView_ll:
                selectRelation(v);
                break;
        }
    }

    @Override
    public void initView() {
        // Passing this as the listener sends every tap to onClick. A new toggle needs a listener
        // here plus a case in onClick, selectRelation(View) and cancelRelationSelect.
        linearLayout_l.setOnClickListener(this);
        textView_r.setOnClickListener(this);

        imageView_bb.setOnClickListener(this);
        imageView_mm.setOnClickListener(this);
        imageView_yy.setOnClickListener(this);
        imageView_nn.setOnClickListener(this);
        imageView_ss.setOnClickListener(this);
        imageView_ay.setOnClickListener(this);
        imageView_gg.setOnClickListener(this);
        imageView_jj.setOnClickListener(this);
        imageView_ll.setOnClickListener(this);
        imageView_ly.setOnClickListener(this);
        imageView_other.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // action is read again from the intent here rather than taken from the field set in init.
        // Only "add_family" loads exist_relationships, which may still be null if that extra is
        // absent.
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        if ("add_family".equalsIgnoreCase(action)) {
            mList = intent.getStringArrayListExtra("exist_relationships");
        }
    }

    /**
     * Toggles v. A tap on an unchecked view checks it and stores its label's trimmed text ("Other"
     * for the other toggle). A second tap on the same view unchecks it and clears the selection
     * to "".
     */
    private void selectRelation(View v) {
        int id = v.getId();
        String tag = v.getTag() == null ? "nochecked" : v.getTag().toString() ;
        // Example: on the first tap the tag is null and counts as "nochecked", so it becomes
        // "checked". A second tap turns it back into "nochecked".
        tag = tag.equalsIgnoreCase("nochecked") ? "checked" :"nochecked";
        // Unchecks every other toggle, so at most one of them is checked at a time.
        cancelRelationSelect(v);
        v.setTag(tag);
        // Only the block whose id equals v's id runs. It sets the pressed or plain background and
        // copies the trimmed text of the TextView shown with that toggle, so stray whitespace
        // never reaches the result or the duplicate check.
        if(id == R.id.imageView_bb){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_bb_pre: R.drawable.icon_bb);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__bb.getText().toString().trim():"";
        }
        if(id == R.id.imageView_mm){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_mm_pre: R.drawable.icon_mm);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__mm.getText().toString().trim():"";
        }
        if(id == R.id.imageView_yy){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_yy_pre: R.drawable.icon_yy);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__yy.getText().toString().trim():"";
        }
        if(id == R.id.imageView_nn){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_nn_pre: R.drawable.icon_nn);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__nn.getText().toString().trim():"";
        }
        if(id == R.id.imageView_ss){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_gg_pre  : R.drawable.icon_gg);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__ss.getText().toString().trim():"";
        }
        if(id == R.id.imageView_ay){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_jj_pre : R.drawable.icon_jj);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__ay.getText().toString().trim():"";
        }
        if(id == R.id.imageView_gg){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_dd_pre : R.drawable.icon_dd);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__gg.getText().toString().trim():"";
        }
        if(id == R.id.imageView_jj){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_meme_pre : R.drawable.icon_meme);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__jj.getText().toString().trim():"";
        }
        if(id == R.id.imageView_ll){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_ll_pre : R.drawable.icon_ll);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__ll.getText().toString().trim():"";
        }
        if(id == R.id.imageView_ly){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_ly_pre : R.drawable.icon_ly);
            selectRelation = tag.equalsIgnoreCase("checked") ? textView__ly.getText().toString().trim():"";
        }
        // The other toggle stores the fixed string "Other" and does not read textView__other.
        if(id == R.id.imageView_other){
            v.setBackgroundResource(tag.equalsIgnoreCase("checked") ? R.drawable.icon_other_pre : R.drawable.icon_other);
            selectRelation = tag.equalsIgnoreCase("checked") ? "Other" : "";
        }
    }

    /**
     * Resets tag and background of each toggle except v, imageView_other included.
     * selectRelation is left unchanged.
     */
    private void cancelRelationSelect(View v) {
        // Every toggle except v is reset, and v keeps its tag so selectRelation(View) can flip it.
        // A toggle left out here could stay checked beside the new choice.
        int id = v.getId();
        if(id != R.id.imageView_bb){
            imageView_bb.setTag("nochecked");
            imageView_bb.setBackgroundResource(R.drawable.icon_bb);
        }
        if(id != R.id.imageView_mm){
            imageView_mm.setTag("nochecked");
            imageView_mm.setBackgroundResource(R.drawable.icon_mm);
        }
        if(id != R.id.imageView_yy){
            imageView_yy.setTag("nochecked");
            imageView_yy.setBackgroundResource(R.drawable.icon_yy);
        }
        if(id != R.id.imageView_nn){
            imageView_nn.setTag("nochecked");
            imageView_nn.setBackgroundResource(R.drawable.icon_nn);
        }
        if(id != R.id.imageView_ss){
            imageView_ss.setTag("nochecked");
            imageView_ss.setBackgroundResource(R.drawable.icon_gg);
        }
        if(id != R.id.imageView_ay){
            imageView_ay.setTag("nochecked");
            imageView_ay.setBackgroundResource(R.drawable.icon_jj);
        }
        if(id != R.id.imageView_gg){
            imageView_gg.setTag("nochecked");
            imageView_gg.setBackgroundResource(R.drawable.icon_dd);
        }
        if(id != R.id.imageView_jj){
            imageView_jj.setTag("nochecked");
            imageView_jj.setBackgroundResource(R.drawable.icon_meme);
        }
        if(id != R.id.imageView_ll){
            imageView_ll.setTag("nochecked");
            imageView_ll.setBackgroundResource(R.drawable.icon_ll);
        }
        if(id != R.id.imageView_ly){
            imageView_ly.setTag("nochecked");
            imageView_ly.setBackgroundResource(R.drawable.icon_ly);
        }
        if(id != R.id.imageView_other){
            imageView_other.setTag("nochecked");
            imageView_other.setBackgroundResource(R.drawable.icon_other);
        }
    }
    /**
     * The back key closes the screen without setting a result, so a caller waiting for a result
     * gets RESULT_CANCELED.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();

                break;

            default:
                break;
        }
        // false is returned for every key, the back key included.
        return false;

    }
}
