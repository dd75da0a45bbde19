/*
 * Loads the province, city and district tree from the asset file into name-keyed maps for pickers
 * in subclasses. initProvinceDatas reads the whole file into memory and decodes it as UTF-8. It
 * then walks the provinces, their "city" arrays and each city's "district" arrays, filling the
 * maps as it goes. Subclasses must call it themselves; onCreate does not. On success the four
 * current fields point at the first province, its first city and that city's first district.
 */
package com.evterix.longding.basic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 需要选择省市区的页面的基类，省市区数据在 assets/province_data.json
 */
public abstract class BasicCountryActivity extends BasicActivity {

    // 所有省
    protected String[] mProvinceDatas;
    // key - 省 value - 市
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    // key - 市 value - 区
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    // key - 区 value - 邮编
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    // 当前省、市、区的名称和邮编
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName;
    protected String mCurrentZipCode;

    /**
     * 解析省市区数据，当前省市区默认为第一个
     */
    protected void initProvinceDatas() {
        try {
            InputStream in = getAssets().open("province_data.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies up to 4096 bytes at a time until read returns -1, so the whole file is in out
            // before parsing starts.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONArray provinces = JSON.parseArray(out.toString("UTF-8"));
            mProvinceDatas = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                mProvinceDatas[i] = province.getString("name");
                JSONArray cities = province.getJSONArray("city");
                String[] cityNames = new String[cities.size()];
                for (int j = 0; j < cities.size(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    JSONArray districts = city.getJSONArray("district");
                    String[] districtNames = new String[districts.size()];
                    for (int k = 0; k < districts.size(); k++) {
                        JSONObject district = districts.getJSONObject(k);
                        districtNames[k] = district.getString("name");
                        mZipcodeDatasMap.put(districtNames[k], district.getString("zipcode"));
                    }
                    // Each city's districts are stored after its inner loop, and each province's
                    // cities after its middle loop, so every entry holds a complete array.
                    mDistrictDatasMap.put(cityNames[j], districtNames);
                }
                mCitisDatasMap.put(mProvinceDatas[i], cityNames);
            }
            // 默认选第一个省、市、区
            mCurrentProviceName = mProvinceDatas[0];
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        } catch (Exception e) {
            // A failure in reading or parsing is only printed, and the maps keep whatever entries
            // were added before it.
            e.printStackTrace();
        }
    }
}
