/*
 * Browses an offline hotspot database in three drill-down levels: countries, then the cities of
 * the chosen country, then the hotspots around the chosen city. One ListView is reused for every
 * level. Each level gets a new adapter, and CURRENT_LIST records which level is showing, so item
 * clicks, the back button and the search box act on the right list. Typing in the search box runs
 * the current adapter's Filter, and its result is installed as another new adapter. The three
 * query*Flag fields tell a filter when to capture its adapter's list as the full source, so later
 * searches narrow from unfiltered data rather than from an earlier result.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.CustomDialogUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;
import com.prinevex.wifi.base.util.Tools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Title:MajorCitiesListActivity
 * </p>
 * <p>
 * Description:按国家、城市浏览离线hotspot的页面
 */
public class MajorCitiesListActivity extends Activity implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Message code the hotspot worker thread sends to handler once hotspotlist is ready;
     * handleMessage reacts only to this value.
     */
    protected static final int QUERY_HOTSPOTS_FINISH = 4;
    /**
     * The three values CURRENT_LIST can hold, one per drill-down level; onClick, onKeyDown,
     * onItemClick and the text watcher all switch on them.
     */
    private static final int COUNTRY_LIST = 1;
    private static final int CITY_LIST = 2;
    private static final int HOTSPOT_LIST = 3;
    private Button backBtn;
    private Button deleteBtn;
    private ListView listView;
    private CountriesListAdapter countriesAdapter;// 国家列表
    private CitiesListAdapter citiesAdapter;// 城市列表
    private HotspotListAdapter hotspotListadapter;// hotspot列表
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    private EditText inputEt;// 搜索输入框
    private MajorCitiesListActivity mContext;
    /**
     * Level currently shown, starting at countries; changed through setCurrentlist so the search
     * hint follows it.
     */
    private int CURRENT_LIST = COUNTRY_LIST;// 当前列表
    int freeSpace = 500;
    private Handler handler;
    private SearchHotspot searchHotspot;// 离线数据库查询

    /**
     * Written on the worker thread in queryHotspotsByCity and read on the UI thread in
     * handleMessage after QUERY_HOTSPOTS_FINISH arrives.
     */
    protected List<Hotspot> hotspotlist;// 查询结果

    private List<MajorCity> countrylist;// 国家列表数据源

    private List<MajorCity> citylist;// 城市列表数据源

    /**
     * Full source lists the filters search. Each is replaced by its adapter's list the first time
     * a filter runs while the matching query*Flag is true.
     */
    private List<Hotspot> allHotspotList = new ArrayList<Hotspot>();

    private List<MajorCity> allCitiesList = new ArrayList<MajorCity>();

    private List<MajorCity> allCountryList = new ArrayList<MajorCity>();

    /**
     * List behind the adapter now shown at each level, full or filtered. setCitiesListAdapter and
     * setCountriesAdapter keep it in step so onItemClick can map positions to what the user sees.
     */
    private List<MajorCity> queryCitiesList = new ArrayList<MajorCity>();

    private List<MajorCity> queryCountryList = new ArrayList<MajorCity>();

    /**
     * Country last tapped, kept so going back from the hotspot level can query its cities again.
     */
    private String country;

    /**
     * 数据是否中文
     */
    private boolean isZh;
    /**
     * db路径
     */
    private String dbPath;

    /**
     * True means no filter has captured a source list at that level yet. While the country or city
     * flag is true, onItemClick indexes the freshly queried list. Each filter sets its flag false,
     * and backing out of a level sets that level's flag true again.
     */
    public boolean queryHotspotFlag = true;// 是否有需要查询hotspot
    public boolean queryCountriesFlag = true;// 是否有需要查询国家
    public boolean queryCitiesFlag = true;// 是否有需要查询城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.map_major_cities);
        mContext = this;
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Handler(this) routes messages to handleMessage on the thread creating it, the UI thread,
        // so results from the worker thread can touch views.
        handler = new Handler(this);
        searchHotspot = new SearchHotspot(this);
        // Lists must exist before initWedget, because setCountriesAdapter there builds an adapter
        // whose getCount calls size() on this list.
        countrylist = new ArrayList<MajorCity>();
        citylist = new ArrayList<MajorCity>();

        // Widgets are set up before any query, since every query ends by setting an adapter on
        // listView.
        this.initWedget();

        // 根据当前语言环境选择使用中文或者英文
        isZh = CommonUtils.isZh(this);
        // Locale picks which database directory is used; the existence check below and
        // SearchHotspot rely on the matching data being present.
        if (isZh) {
            dbPath = MapConstants.dbPathCn;
        } else {
            dbPath = MapConstants.dbPathEn;
        }

        /* 判断是否有离线数据文件，如果有则查询，否则提示下载 */
        boolean isExistOfOfflineData = DownloadOfflineHotspotDataActivity.isExistOfOfflineData(dbPath + MapConstants.DATABASE_NAME);
        // 如果存在离线数据
        if (isExistOfOfflineData) {
            // Countries are queried only when the database file exists; otherwise the list keeps
            // the empty adapter from initWedget and the download prompt is shown.
            queryCountries();
        } else {
            // 提示下载离线数据
            this.showDownloadOfflineDataDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void queryCountries() {
        // Replaces countrylist and installs a fresh adapter for it. If the database file has gone,
        // the download prompt is shown and the previous adapter stays on screen.
        try {
            // 查询所有的国家
            countrylist = searchHotspot.queryAllCountries();
            setCountriesAdapter(countrylist);

        } catch (FileNotFoundException e) {
            // 提示下载离线数据
            showDownloadOfflineDataDialog();
            e.printStackTrace();
        }
    }

    /**
     * 根据国家名称查询城市
     *
     * @param country
     */
    private void queryCitiesByCountry(String country) {
        // Same pattern as queryCountries. citylist holds the full cities of one country, which
        // onItemClick indexes while queryCitiesFlag is true.
        try {
            // 查询所有的城市
            citylist = searchHotspot.queryCitiesByCountryName(country);
            setCitiesListAdapter(citylist);
        } catch (FileNotFoundException e) {
            // 提示下载离线数据
            showDownloadOfflineDataDialog();
            e.printStackTrace();
        }
    }

    /**
     * 查询指定城市下的离线Hotspot
     *
     * @param cityName
     */
    private void queryHotspotsByCity(final String cityName) {
        // Loading dialog goes up before the thread starts; handleMessage or the error runnable
        // dismisses it.
        DialogUtils.show_loading_dialog(this, this.getString(R.string.txt_is_query_hotspot), true);
        // The radius search runs off the UI thread. Its result travels back through the
        // hotspotlist field plus a Handler message, not a return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取城市信息
                    List<MajorCity> queryCityInfoByCityName = searchHotspot.queryCityInfoByCityName(cityName);
                    // A city with no record gets an empty list, so the "no hotspot" toast shows.
                    hotspotlist = new ArrayList<Hotspot>();
                    // Only the first matching city record is used; its coordinates centre a search
                    // of radius DEFAULT_ALL_CITY_SEARCH_DISTANCE. Longitude is passed before
                    // latitude.
                    if (queryCityInfoByCityName.size() > 0) {
                        MajorCity majorCity = queryCityInfoByCityName.get(0);
                        // 查询城市下的hotspots
                        hotspotlist = searchHotspot.queryHotspotsByLatLngDis(
                                majorCity.getLongitude(), majorCity.getLatitude(),
                                MapConstants.DEFAULT_ALL_CITY_SEARCH_DISTANCE, true);
                    }
                    // Posting to handler moves the adapter update onto the UI thread;
                    // handleMessage reads hotspotlist.
                    handler.sendEmptyMessage(QUERY_HOTSPOTS_FINISH);

                } catch (FileNotFoundException e) {
                    // 提示下载离线数据
                    runOnUiThread(new Runnable() {
                        // Dialog and adapter calls must run on the UI thread, so the error path
                        // goes through runOnUiThread instead of the handler.
                        @Override
                        public void run() {
                            DialogUtils.dismiss_dialog();
                            setHotSpotAdapter(hotspotlist);
                            showDownloadOfflineDataDialog();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 城市搜索
     *
     * @param queryStr
     */
    private void queryMajorCities(String queryStr) {
        try {
            List<MajorCity> citieslist = searchHotspot.queryMajorCities(queryStr);
            setCitiesListAdapter(citieslist);
        } catch (FileNotFoundException e) {
            // 提示下载离线数据
            showDownloadOfflineDataDialog();
            e.printStackTrace();
        }
    }

    private void showDownloadOfflineDataDialog() {
        // Dialog size comes from the screen size read in onCreate: a 1080x1920 screen gives a 1060
        // by 940 dialog.
        final CustomDialog dialog = new CustomDialog(this, screenWidth - 20, screenHeight / 2 - 20, R.layout.dialog_prompt,
                R.style.Theme_dialog);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        Button yesBtn = (Button) dialog.findViewById(R.id.dialog_yes_btn);
        Button noBtn = (Button) dialog.findViewById(R.id.dialog_no_btn);
        content.setText(R.string.download_offline_data_prompt);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event, then opens the download screen with
                // REQUEST_CODE_SEARCHACT as the request code.
                StatService.onEvent(mContext, BdAnalytics.MAP, BdAnalytics.DL_DIALOG, 1);
                startActivityForResult(new Intent(MajorCitiesListActivity.this, DownloadOfflineHotspotDataActivity.class), MapConstants.REQUEST_CODE_SEARCHACT);
                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 初始化控件
     */
    private void initWedget() {
        // 返回按钮
        backBtn = (Button) this.findViewById(R.id.city_back);
        backBtn.setOnClickListener(this);
        inputEt = (EditText) findViewById(R.id.city_input);
        // The text watcher is attached here, but it first acts on an edit; by then
        // setCountriesAdapter below has made countriesAdapter non-null.
        inputEt.addTextChangedListener(textWatcher);
        inputEt.setHint(this.getString(R.string.txt_country));
        deleteBtn = (Button) findViewById(R.id.city_input_delete_btn);
        deleteBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.cityListView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // 初始化数据源
        setCountriesAdapter(countrylist);

    }

    /**
     * 设置hotspotlist
     *
     * @param hotspots
     */
    private void setHotSpotAdapter(List<Hotspot> hotspots) {
        // A new adapter per call also brings a new Filter, so later searches go through this
        // adapter's list and queryHotspotFlag.
        hotspotListadapter = new HotspotListAdapter(this,
                R.layout.map_hotspot_listitem_search, hotspots, handler);
        listView.setAdapter(hotspotListadapter);
    }

    /**
     * 设置城市列表
     *
     * @param citiesList
     */
    private void setCitiesListAdapter(List<MajorCity> citiesList) {
        // Recording the shown list lets onItemClick resolve positions after a search. It is set
        // for both full and filtered lists, since publishResults also comes through here.
        queryCitiesList = citiesList;
        citiesAdapter = new CitiesListAdapter(this,
                R.layout.map_listitem_city, citiesList, handler);
        listView.setAdapter(citiesAdapter);
    }

    private void setCountriesAdapter(List<MajorCity> countriesList) {
        // Same bookkeeping as setCitiesListAdapter, for the country level.
        queryCountryList = countriesList;
        countriesAdapter = new CountriesListAdapter(this,
                R.layout.map_listitem_country, countriesList, handler);
        listView.setAdapter(countriesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_back:
                // Back navigation here matches the hardware back key in onKeyDown; a change to one
                // needs the same change in the other.
                switch (CURRENT_LIST) {
                    case COUNTRY_LIST:
                        queryCountriesFlag = true;
                        finish();
                        break;
                    case CITY_LIST:
                        // 查询国家列表
                        queryCountries();
                        queryCitiesFlag = true;
                        setCurrentlist(COUNTRY_LIST);
                        inputEt.setHint(this.getString(R.string.txt_country));
                        break;
                    case HOTSPOT_LIST:
                        // Restores the unfiltered city list for the remembered country.
                        // setCurrentlist runs before setText(""), so the watcher fired by clearing
                        // the text filters the city adapter, not the hotspot one.
                        queryCitiesByCountry(country);
                        queryHotspotFlag = true;
                        setCurrentlist(CITY_LIST);
                        inputEt.setText("");
                        inputEt.setHint(this.getString(R.string.txt_city));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.city_input_delete_btn:
                // Clearing fires afterTextChanged with an empty string, which matches every item
                // of the level's captured source list.
                inputEt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only at the country level
        // through finish().
        boolean result = true;
        Log.i("MajorCitiesListActivity", "onKeyDown : " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (CURRENT_LIST) {
                case COUNTRY_LIST:
                    queryCountriesFlag = true;
                    finish();
                    break;
                case CITY_LIST:
                    // 查询国家列表
                    queryCountries();
                    queryCitiesFlag = true;
                    setCurrentlist(COUNTRY_LIST);
                    inputEt.setHint(getString(R.string.txt_country));
                    break;
                case HOTSPOT_LIST:
                    queryCitiesByCountry(country);
                    queryHotspotFlag = true;
                    setCurrentlist(CITY_LIST);
                    inputEt.setText("");
                    inputEt.setHint(this.getString(R.string.txt_city));
                    break;
                default:
                    break;
            }
        } else {
            // Other keys go to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case QUERY_HOTSPOTS_FINISH:
                DialogUtils.dismiss_dialog();
                // An empty or null result shows a toast, yet the adapter below is still replaced.
                if (hotspotlist == null || hotspotlist.isEmpty()) {
                    Toast.makeText(this, this.getString(R.string.txt_city_no_hotspot), Toast.LENGTH_SHORT).show();
                }
                setHotSpotAdapter(hotspotlist);
                // CURRENT_LIST is already HOTSPOT_LIST, set in onItemClick, so this clear filters
                // the new hotspot adapter. With queryHotspotFlag true, that filter captures the
                // new hotspots as its source.
                inputEt.setText("");
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (CURRENT_LIST) {
            case COUNTRY_LIST:// 点击国家
                // While the flag is true no search has run at this level, so positions match
                // countrylist. Once a filter has run, positions refer to the filtered list in
                // queryCountryList.
                if (queryCountriesFlag) {
                    country = countrylist.get(position).getCountry();
                } else {
                    country = queryCountryList.get(position).getCountry();
                }
                // 查询当前国家的城市
                queryCitiesByCountry(country);
                setCurrentlist(CITY_LIST);
                inputEt.setHint(this.getString(R.string.txt_city));
                break;
            case CITY_LIST:// 点击城市
                if (queryCitiesFlag) {
                    // City name picked the same way as countries: from citylist before any search,
                    // from the shown filtered list after.
                    queryHotspotsByCity(citylist.get(position).getCityName());
                } else {
                    queryHotspotsByCity(queryCitiesList.get(position).getCityName());
                }
                // The level switches at once, while the hotspot list arrives later through
                // handleMessage.
                setCurrentlist(HOTSPOT_LIST);
                inputEt.setHint(this.getString(R.string.txt_search_hotspot_hint));
                break;
            case HOTSPOT_LIST:// 点击hotspot， 显示hotspot详细信息
                // hotspotListadapter is always the adapter last set, filtered or not, so the
                // position matches the row tapped.
                Hotspot hotspot = hotspotListadapter.getItem(position);
                CustomDialogUtil.showHotspotDetailDialog(mContext, PreferenceUtils.getScreenWidth(mContext) - 20, PreferenceUtils.getScreenHeight(mContext)
                        / 2 - 20, hotspot);
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前列表
     *
     * @param currentList
     */
    private void setCurrentlist(int currentList) {
        // Only the country and city levels set a hint here; callers set the hotspot hint
        // themselves.
        CURRENT_LIST = currentList;
        switch (CURRENT_LIST) {
            case COUNTRY_LIST:
                inputEt.setHint(getString(R.string.txt_country));
                break;
            case CITY_LIST:
                inputEt.setHint(getString(R.string.txt_city));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no other long-press handling runs.
        return true;
    }

    /**
     * Adapter for the country level. Its Filter searches allCountryList and hands matches back to
     * the activity, which installs them as another instance of this adapter.
     */
    class CountriesListAdapter extends BaseAdapter implements Filterable {
        public static final String TAG = "CountriesListAdapter";
        private Context mContext;
        private Handler mHandler;
        private int mItemLayout;
        private List<MajorCity> mList;

        public CountriesListAdapter(Context context, int itemLayout, List<MajorCity> list, Handler handler) {
            this.mContext = context;
            this.mItemLayout = itemLayout;
            this.mList = list;
            this.mHandler = handler;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MajorCity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so only a null one is inflated. The text is
            // reset on every call so reused rows don't keep old data.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mItemLayout, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.country_name);
            MajorCity mc = mList.get(position);
            name.setText(mc.getCountry());
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else if (position == mList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            }
            return convertView;
        }

        public List<MajorCity> resultList;
        private MySearchFilter filter = new MySearchFilter();

        @Override
        public Filter getFilter() {
            return filter;
        }

        private class MySearchFilter extends Filter {
            // 在一个子线程中操作   
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this method on its own worker thread, not the UI thread.
                Log.d(TAG, "performFiltering");
                List<MajorCity> result = new LinkedList<MajorCity>();
                // The watcher always passes a String from toString(), so this cast holds for its
                // calls.
                String condition = (String) constraint;
                // Trimming makes a blank or spaces-only query match every country.
                condition = condition.trim();

                // First search at this level takes this adapter's list, the full query result, as
                // the source. Later searches, through adapters built from results, keep searching
                // that same source.
                if (queryCountriesFlag) {
                    allCountryList = mList;
                    queryCountriesFlag = false;
                }
                try {
                    for (MajorCity obj : allCountryList) {

                        if ("".equals(condition)) {
                            result.add(obj);
                        } else {
                            if (obj.getCountry() != null) {
                                // Case-sensitive substring match on the country name or on the
                                // string Tools.getPinYin returns for it. Countries with a null
                                // name are skipped unless the query is empty.
                                if (obj.getCountry().contains(condition) || Tools.getPinYin(obj.getCountry()).contains(condition)) {
                                    result.add(obj);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                FilterResults fr = new FilterResults();
                //       将查找的结果作为返回值传递给ui   
                fr.values = result;
                fr.count = result.size();
                return fr;
            }

            // 在ui线程中处理   
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "publishResults");
                resultList = (List<MajorCity>) results.values;
                // Runs on the UI thread and installs a new adapter over the matches, which also
                // updates countriesAdapter and queryCountryList.
                setCountriesAdapter(resultList);
            }
        }
    }

    // 设置数据支持滤波的CitiesListAdapter
    class CitiesListAdapter extends BaseAdapter implements Filterable {
        public static final String TAG = "CitiesListAdapter";
        private Context mContext;
        private Handler mHandler;
        private int mItemLayout;
        private List<MajorCity> mList;

        public CitiesListAdapter(Context context, int itemLayout, List<MajorCity> list, Handler handler) {
            this.mContext = context;
            this.mItemLayout = itemLayout;
            this.mList = list;
            this.mHandler = handler;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MajorCity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mItemLayout, null);
            }

            TextView cityName = (TextView) convertView.findViewById(R.id.city_name);
            TextView countryName = (TextView) convertView.findViewById(R.id.country_name);
            MajorCity mc = mList.get(position);
            cityName.setText(mc.getCityName());
            countryName.setText(mc.getCountry());
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);

            } else if (position == mList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            }
            return convertView;
        }

        public List<MajorCity> resultList;
        private MySearchFilter filter = new MySearchFilter();

        @Override
        public Filter getFilter() {
            return filter;
        }

        private class MySearchFilter extends Filter {
            // 在一个子线程中操作   
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering");
                List<MajorCity> result = new LinkedList<MajorCity>();
                String condition = (String) constraint;
                condition = condition.trim();

                // Captures the full city list on the first search after the flag is reset, for
                // example after coming back from the country level.
                if (queryCitiesFlag) {
                    allCitiesList = mList;
                    queryCitiesFlag = false;

                }
                try {

                    for (MajorCity obj : allCitiesList) {

                        if ("".equals(condition)) {
                            result.add(obj);
                        } else {
                            // && binds tighter than ||, so each null check guards only its own
                            // contains(). A city matches on its name, getCityPinyin, or country.
                            if (obj.getCityName() != null && obj.getCityName().contains(condition)
                                    || obj.getCityPinyin() != null && obj.getCityPinyin().contains(condition)
                                    || obj.getCountry() != null && obj.getCountry().contains(condition)) {
                                result.add(obj);
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                FilterResults fr = new FilterResults();
                fr.values = result;
                fr.count = result.size();
                return fr;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "publishResults");
                resultList = (List<MajorCity>) results.values;
                // Installs the matches as a new adapter, which also updates queryCitiesList for
                // onItemClick.
                setCitiesListAdapter(resultList);
            }
        }
    }

    // 设置数据支持滤波的HotspotListAdapter
    class HotspotListAdapter extends BaseAdapter implements Filterable {
        public static final String TAG = "HotspotListAdapter";
        private Context mContext;
        private Handler mHandler;
        private int mItemLayout;
        private List<Hotspot> mList;

        public HotspotListAdapter(Context context, int itemLayout, List<Hotspot> list, Handler handler) {
            this.mContext = context;
            this.mItemLayout = itemLayout;
            this.mList = list;
            this.mHandler = handler;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Hotspot getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mItemLayout, null);
            }
            ImageView hotspotIcon = (ImageView) convertView.findViewById(R.id.hotspot_icon);
            hotspotIcon.setImageResource(R.drawable.aiwifi_icon);
            TextView name = (TextView) convertView.findViewById(R.id.hotspot_name);
            TextView distance = (TextView) convertView.findViewById(R.id.hotspot_distance);
            TextView address = (TextView) convertView.findViewById(R.id.hotspot_address);
            Hotspot hotspot = mList.get(position);
            name.setText(hotspot.getSsid());
            // The view with id hotspot_distance receives getCarrier(), not a distance.
            distance.setText(hotspot.getCarrier());
            address.setText(hotspot.getAddress());
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);

            } else if (position == mList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            }
            return convertView;
        }

        public List<Hotspot> resultList;
        private MySearchFilter filter = new MySearchFilter();

        @Override
        public Filter getFilter() {
            return filter;
        }

        private class MySearchFilter extends Filter {
            // 在一个子线程中操作   
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering");
                List<Hotspot> result = new LinkedList<Hotspot>();
                String condition = (String) constraint;
                condition = condition.trim();

                // Captures the list handleMessage installed as the source when the search box is
                // cleared there.
                if (queryHotspotFlag) {
                    allHotspotList = mList;
                    queryHotspotFlag = false;

                }

                try {

                    for (Hotspot obj : allHotspotList) {

                        if ("".equals(condition)) {
                            result.add(obj);
                        } else {
                            // A hotspot matches if any of SSID, name, address, city or getPinYin
                            // contains the trimmed query; null fields are skipped one by one.
                            if (obj.getSsid() != null && obj.getSsid().contains(condition)
                                    || obj.getName() != null && obj.getName().contains(condition)
                                    || obj.getAddress() != null && obj.getAddress().contains(condition)
                                    || obj.getCity() != null && obj.getCity().contains(condition)
                                    || obj.getPinYin() != null && obj.getPinYin().contains(condition)) {
                                result.add(obj);
                            }
                        }

                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                FilterResults fr = new FilterResults();
                fr.values = result;
                fr.count = result.size();
                return fr;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.d(TAG, "publishResults");
                resultList = (List<Hotspot>) results.values;
                // Installs the matches as a new adapter; onItemClick reads hotspot details from
                // it.
                setHotSpotAdapter(resultList);
            }
        }
    }

    /**
     * 搜索列表文字输入动态监听
     */
    TextWatcher textWatcher = new SearchInputTextWatcher();

    /**
     * 搜索监听
     */
    class SearchInputTextWatcher implements TextWatcher {

        /**
         * Only afterTextChanged acts; the other two callbacks do nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit filters whichever adapter is current at that moment. That is a new
            // instance after every published result, so the filter used changes as results arrive.
            switch (CURRENT_LIST) {
                case COUNTRY_LIST:
                    countriesAdapter.getFilter().filter(inputEt.getText().toString());
                    break;
                case CITY_LIST:
                    citiesAdapter.getFilter().filter(inputEt.getText().toString());
                    break;
                case HOTSPOT_LIST:
                    hotspotListadapter.getFilter().filter(inputEt.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

}
