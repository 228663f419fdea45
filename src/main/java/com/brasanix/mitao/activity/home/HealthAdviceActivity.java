/*
 * Shows a list of improvement advice built from a bundled asset. initView gathers seven type
 * strings from the launching intent and seven icons in the same order. It then reads
 * healthadvice.json and parses its "result" array into HealthAdviceData items. initData hands
 * these three parallel collections to HealAdviceAdapter on a vertical list. Any exception thrown
 * by initView or initData is caught in onCreate and ignored, which leaves the screen open with
 * whatever had been set.
 */
package com.brasanix.mitao.activity.home;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.HealAdviceAdapter;
import com.brasanix.mitao.entity.home.HealthAdviceData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 改善建议
 */
public class HealthAdviceActivity extends JGActivityBase {

    private RecyclerView adviceList;
    /**
     * Stays null when the asset text is empty, and is then passed to the adapter as null.
     */
    private List<HealthAdviceData> adviceData;
    /**
     * Index i here pairs with iconIds[i] in the adapter, so both arrays must keep the same order;
     * a missing intent extra gives a null entry.
     */
    private String[] adviceTypes;
    private int[] iconIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_health_advice);
        addFinishBackButton();
        showTitle("改善建议");
        try{
            initView();
            initData();
        } catch (Exception e){

        }
    }

    @Override
    protected void initView() {
        adviceTypes = new String[]{
                getIntent().getStringExtra("tzltype"),
                getIntent().getStringExtra("nzzftype"),
                getIntent().getStringExtra("dbztype"),
                getIntent().getStringExtra("sftype"),
                getIntent().getStringExtra("jrtype"),
                getIntent().getStringExtra("ggjtype"),
                getIntent().getStringExtra("gztype")
        };
        iconIds = new int[]{
                R.drawable.icon_hr_tzl,
                R.drawable.icon_hr_nzzf,
                R.drawable.icon_hr_dbz,
                R.drawable.icon_hr_sf,
                R.drawable.icon_hr_jr,
                R.drawable.icon_hr_ggj,
                R.drawable.icon_hr_gz
        };
        adviceList = (RecyclerView) findViewById(R.id.recycler_health_advice);
        // An empty result, for example after a read failure, skips parsing.
        String jsonStr = readAssetText(this, "healthadvice.json");
        if(!jsonStr.isEmpty()){
            JSONObject jsonObj = (JSONObject) com.alibaba.fastjson.JSONObject.parse(jsonStr);
            String resultStr = jsonObj.getString("result");
            adviceData = JSON.parseArray(resultStr, HealthAdviceData.class);
        }
    }

    @Override
    protected void initData() {
        adviceList.setLayoutManager(new LinearLayoutManager(this));
        HealAdviceAdapter adapter = new HealAdviceAdapter(this, adviceTypes, iconIds, adviceData);
        adviceList.setAdapter(adapter);
    }

    //读取asset的text文本
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            // Bytes are decoded with the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line endings, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                sb.append(line);
            }
            is.close();
        } catch (IOException e) {
            // On failure the text read so far, possibly empty, is still returned.
            e.printStackTrace();
        }
        return sb.toString().trim();
    }
}
