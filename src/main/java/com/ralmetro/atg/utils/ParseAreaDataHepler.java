/*
 * initDatas reads the asset once with an XmlPullParser, keeping the current province and city
 * names and their open child lists as it goes. A start tag adds an entry to the open list of its
 * own level and opens fresh lists for the level below. The matching end tag turns the open child
 * lists into arrays, stores them under the parent's name and closes them. Both data sets are built
 * from the same events, so they hold the same entries in the same order. After parsing, with or
 * without an error, both sets go to the callback in turn.
 */
package com.ralmetro.atg.utils;

import android.content.Context;
import android.util.Xml;

import com.ralmetro.atg.interfaces.AreaDataCallBack;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the provinces, cities and districts of the address pickers from the asset
 * province_data.xml:
 * <pre>
 * &lt;root&gt;
 *     &lt;province name="北京市" id="110000"&gt;
 *         &lt;city name="北京市" id="110100"&gt;
 *             &lt;district name="东城区" id="110101"/&gt;
 * </pre>
 * Each level is handed over twice: as "name?id" entries (getAreaData) and as bare names
 * (getArearDataWithoutId). Cities are keyed by their province's name and districts by their
 * city's name, in both sets.
 */
public class ParseAreaDataHepler {

    /**
     * Name of the file opened through AssetManager, so it is packaged with the app.
     */
    private static final String AREA_FILE = "province_data.xml";

    /**
     * Parses the asset and hands both data sets to callBack before returning. A missing or
     * broken asset gives what was read up to the failure, possibly nothing.
     *
     * @param withDistrict false skips the districts, every city then having none
     */
    public void initDatas(Context context, boolean withDistrict, AreaDataCallBack callBack) {
        // Each level has a combined list or map and a name-only one, filled together.
        List<String> provinces = new ArrayList<String>();
        List<String> provinceNames = new ArrayList<String>();
        HashMap<String, String[]> cities = new HashMap<String, String[]>();
        HashMap<String, String[]> districts = new HashMap<String, String[]>();
        Map<String, String[]> cityNames = new HashMap<String, String[]>();
        Map<String, String[]> districtNames = new HashMap<String, String[]>();

        InputStream in = null;
        try {
            in = context.getAssets().open(AREA_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String provinceName = null;
            String cityName = null;
            List<String> cityList = null;
            List<String> cityNameList = null;
            List<String> districtList = null;
            List<String> districtNameList = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                // getName gives the tag for start and end events, so one variable serves both
                // branches; attributes are read only on start tags.
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getAttributeValue(null, "name");
                    String id = parser.getAttributeValue(null, "id");
                    if ("province".equals(tag)) {
                        provinceName = name;
                        // String concatenation writes a missing attribute as the text null.
                        provinces.add(name + "?" + id);
                        provinceNames.add(name);
                        cityList = new ArrayList<String>();
                        cityNameList = new ArrayList<String>();
                    } else if ("city".equals(tag) && cityList != null) {
                        cityName = name;
                        cityList.add(name + "?" + id);
                        cityNameList.add(name);
                        districtList = new ArrayList<String>();
                        districtNameList = new ArrayList<String>();
                    } else if ("district".equals(tag) && withDistrict && districtList != null) {
                        districtList.add(name + "?" + id);
                        districtNameList.add(name);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Storing at the city's end tag gives a city with no districts an empty array.
                    // Setting the lists to null afterwards keeps a stray district from landing in
                    // a city that is already closed. A later city with the same name replaces the
                    // earlier entry in the maps.
                    if ("city".equals(tag) && districtList != null) {
                        districts.put(cityName, districtList.toArray(new String[districtList.size()]));
                        districtNames.put(cityName, districtNameList.toArray(new String[districtNameList.size()]));
                        districtList = null;
                        districtNameList = null;
                    } else if ("province".equals(tag) && cityList != null) {
                        // Provinces are keyed by name in the same way, so the provinces list and
                        // the cities map stay linked only by name.
                        cities.put(provinceName, cityList.toArray(new String[cityList.size()]));
                        cityNames.put(provinceName, cityNameList.toArray(new String[cityNameList.size()]));
                        cityList = null;
                        cityNameList = null;
                    }
                }
                // next() moves to the next event; the loop ends on END_DOCUMENT.
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.getInstance().close(in);
        }
        // Called outside the try, so the callback also runs after a failure, possibly with empty
        // arrays and maps.
        callBack.getAreaData(provinces.toArray(new String[provinces.size()]), cities, districts);
        callBack.getArearDataWithoutId(provinceNames.toArray(new String[provinceNames.size()]), cityNames, districtNames);
    }
}
