package com.bradaNo.absorb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.logging.DebugLog;
import com.ads.manager.AssetPaths;
import com.ads.manager.AdController;
import com.ads.sdk.core.manager.stats.EventReporter;
import com.b.a.a.a.a.c.util.DrawableCache;
import com.belnetia.ConfigAbsorb;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceAbsorbOnline extends Activity {

    private Context context = null;

    private String adviceText = "";
    private TextView submitView = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        buildLayout();
    }

    public void buildLayout(){
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int wscreen = outMetrics.widthPixels;
        int hscreen = outMetrics.heightPixels;
        getWindow().setBackgroundDrawable(DrawableCache.getInstance(context).getDrawable(AssetPaths.ImageAssets.translateButton));

        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout adviceLayout;

        if (wscreen<hscreen){

            adviceLayout =  new RelativeLayout(context);
            RelativeLayout.LayoutParams AddLayout_LP = new RelativeLayout.LayoutParams(wscreen*250/300,hscreen*180/500);
            AddLayout_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            adviceLayout.setBackgroundColor(Color.WHITE);
            adviceLayout.setLayoutParams(AddLayout_LP);

            TextView adviceTitle = new TextView(this);
            adviceTitle.setText("Please give us a short review.");
            adviceTitle.setTextColor(0xff000000);
            adviceTitle.setTextSize(20);
            adviceTitle.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams adviceTitleLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adviceTitleLayout_LP.setMargins(0, wscreen/35, 0, 0);
            adviceTitleLayout_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adviceTitleLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adviceTitle.setLayoutParams(adviceTitleLayout_LP);
            final EditText editText = new EditText(this);
            RelativeLayout.LayoutParams editTextlayout_LP = new RelativeLayout.LayoutParams(
                    wscreen*2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
            editTextlayout_LP.setMargins(0, wscreen/5, 0, 0);
            editTextlayout_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            editText.setLayoutParams(editTextlayout_LP);
            SpannableString ss = new SpannableString("Please tell us your thoughts.");
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);// true表示单位为dp
            ss.setSpan(ass, 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
            //根据输入内容切换提交按钮状态
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.i("Ttttt","beforeTextChanged" + count +"," +after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i("Ttttt","onTextChanged" + before +"," +count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("Ttttt","afterTextChanged" + s);
                    if("".equals(editText.getText().toString().trim())){
                        //未输入内容，不可点击
                        submitView.setEnabled(false);
                        submitView.setTextColor(0xffdedede);
                    }else {
                        submitView.setEnabled(true);
                        submitView.setTextColor(0xff009688);
                    }
                }
            });

            submitView = new TextView(this);
            submitView.setText("SUBMIT");
            submitView.setEnabled(false);
            submitView.setTextSize(18);
            RelativeLayout.LayoutParams submitLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            submitLayout_LP.setMargins(0, 0,wscreen/20 , hscreen/30);
            submitLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            submitLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            submitView.setLayoutParams(submitLayout_LP);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            adviceText = editText.getText().toString().trim();
                            if (!"".equals(adviceText)) {
                                DebugLog.logMessage("上传建议信息");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("msg_advice", adviceText);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_GAME_GRADE(),json);
                            }else {
                                finish();
                            }
                        }
                    }.start();// 开启线程上传服务器
                    finish();
                }
            });
            TextView latterView = new TextView(this);
            latterView.setTextSize(18);
            latterView.setTextColor(0xff009688);
            latterView.setText("LATTER");
            RelativeLayout.LayoutParams LatterLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LatterLayout_LP.setMargins(wscreen/20, 0, 0, hscreen/30);
            LatterLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LatterLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            latterView.setLayoutParams(LatterLayout_LP);
            latterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            adviceLayout.addView(latterView);
            adviceLayout.addView(submitView);
            adviceLayout.addView(editText);
            adviceLayout.addView(adviceTitle);

        }else {
            adviceLayout =  new RelativeLayout(context);
            RelativeLayout.LayoutParams AddLayout_LP = new RelativeLayout.LayoutParams(wscreen*212/300,hscreen*180/300);
            AddLayout_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
            adviceLayout.setBackgroundColor(Color.WHITE);
            adviceLayout.setLayoutParams(AddLayout_LP);

            TextView adviceTitle = new TextView(this);
            adviceTitle.setText("Please give us a short review.");
            adviceTitle.setTextColor(0xff000000);
            adviceTitle.setTextSize(20);
            adviceTitle.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams adviceTitleLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adviceTitleLayout_LP.setMargins(0, hscreen/12, 0, 0);
            adviceTitleLayout_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adviceTitleLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adviceTitle.setLayoutParams(adviceTitleLayout_LP);
            final EditText editText = new EditText(this);
            RelativeLayout.LayoutParams editTextlayout_LP = new RelativeLayout.LayoutParams(
                    wscreen*2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
            editTextlayout_LP.setMargins(0, wscreen/8, 0, 0);
            editTextlayout_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            editText.setLayoutParams(editTextlayout_LP);
            SpannableString ss = new SpannableString("Please tell us your thoughts.");
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);// true表示单位为dp
            ss.setSpan(ass, 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
            //根据输入内容切换提交按钮状态
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.i("Ttttt","beforeTextChanged" + count +"," +after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i("Ttttt","onTextChanged" + before +"," +count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("Ttttt","afterTextChanged" + s);
                    if("".equals(editText.getText().toString().trim())){
                        //未输入内容，不可点击
                        submitView.setEnabled(false);
                        submitView.setTextColor(0xffdedede);
                    }else {
                        submitView.setEnabled(true);
                        submitView.setTextColor(0xff009688);

                    }
                }
            });

            submitView = new TextView(this);
            submitView.setText("SUBMIT");
            submitView.setEnabled(false);
            submitView.setTextSize(20);
            RelativeLayout.LayoutParams submitLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            submitLayout_LP.setMargins(0, 0,wscreen/20 , hscreen/30);
            submitLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            submitLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            submitView.setLayoutParams(submitLayout_LP);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread() {
                        @Override
                        public void run() {
                            adviceText = editText.getText().toString().trim();
                            if (!"".equals(adviceText)) {
                                DebugLog.logMessage("上传建议信息");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("msg_advice", adviceText);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                EventReporter.getInstance(AdController.getActivity()).report(ConfigAbsorb.getInstance().getURL_GAME_GRADE(),json);
                            }else {
                                finish();
                            }
                        }
                    }.start();// 开启线程上传服务器
                    finish();
                }
            });
            TextView latterView = new TextView(this);
            latterView.setTextSize(18);
            latterView.setTextColor(0xff009688);
            latterView.setText("LATTER");
            RelativeLayout.LayoutParams LatterLayout_LP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LatterLayout_LP.setMargins(wscreen/20, 0, 0, hscreen/30);
            LatterLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LatterLayout_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            latterView.setLayoutParams(LatterLayout_LP);
            latterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            adviceLayout.addView(latterView);
            adviceLayout.addView(editText);
            adviceLayout.addView(submitView);
            adviceLayout.addView(adviceTitle);
        }
        mainLayout.addView(adviceLayout);

        setContentView(mainLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
