/*
 * Shows a fixed grid of web sites, each with an icon and a name, and opens the chosen site's
 * address in SerWeVewAticity. siteNames, siteUrls and the icon array inside loadItems are parallel
 * arrays of 48 entries each, so one position picks the same site in all three. Adding or removing
 * a site means changing all three at the same index. The grid is built in onCreateView, and each
 * resume may show an ad in adLayout.
 */
package com.ralvatia.smart.messenger.plus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.messenger.ad.smart.core.AdConfig;
import com.messenger.ad.smart.core.AdManager;
import com.messenger.ad.smart.core.UsageTimeHelper;
import com.ralvatia.smart.messenger.plus.R;
import com.ralvatia.smart.messenger.plus.SerWeVewAticity;
import com.ralvatia.smart.messenger.plus.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SitesFragment extends BaseFragment {
    GridView gridView;
    RelativeLayout freeView;
    private RelativeLayout adLayout;
    /**
     * Rebuilt by loadItems. Each map holds an "image" drawable id and a "text" name for one grid
     * cell.
     */
    private List<Map<String, Object>> items = new ArrayList<>();
    private SimpleAdapter adapter;

    /**
     * Order matters: entry i is the name shown under icon i and belongs to the address at
     * siteUrls[i].
     */
    String[] siteNames = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest",
            "Outlook", "Gmail", "Quora", "Yahoo Messenger", "Aol", "Yandex mail", "Vine", "Badoo", "Flickr", "9gag",
            "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space", "Mocospace", "Tumblr",
            "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango",
            "Cyworld", "Digg", "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn",
            "Slack", "Netflix", "Medium", "Meetup"};

    /**
     * Indexed by grid position on click, so it must keep the same order and length as siteNames.
     */
    String[] siteUrls = {"https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram" +
            ".com/?hl=en", "https://accounts.snapchat.com/accounts/login", "http://www.dailymotion.com", "https://vk" +
            ".com/", "https://in.pinterest.com/", "https://outlook.live.com/owa/", "https://mail.google" +
            ".com/mail/u/0/", "https://www.quora.com/", "https://messenger.yahoo.com/", "http://www.aol.in/",
            "https://mail.yandex.com/", "https://vine.co/", "https://badoo.com/", "https://www.flickr.com/",
            "http://9gag.com/", "https://plus.google.com/", "https://www.zoosk.com/", "https://vimeo" +
            ".com/", "https://in.linkedin.com/", "https://flipboard.com/", "https://topface.com/", "https://myspace" +
            ".com/signin", "http://www.mocospace.com/", "https://www.tumblr.com/", "https://www.reddit.com/",
            "https://mail.ru/", "http://www.pof.com/", "https://www.buzzfeed.com/?country=in", "http://weheartit" +
            ".com/", "https://www.yelp.com/sf", "https://soundcloud.com/", "http://www.fandango.com/", "http://www" +
            ".cyworld.com/cymain/?f=cymain", "http://digg.com/", "http://www.classmates.com/", "https://www" +
            ".matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/", "https://www.twoo" +
            ".com/", "https://www.box.com/home", "https://ok.ru/", "http://www2.wayn.com/", "https://slack" +
            ".com/", "https://www.netflix.com/in/", "https://medium.com/", "https://www.meetup.com/"};


    private void loadAd(){
        // Gated on getAdShowTime and shown through AdManager rather than the interstitial manager
        // used in the other screens. With a recorded time and an interval of 60, it shows only
        // after more than 60000 ms. Exceptions are swallowed.
        long lastShowTime = UsageTimeHelper.getAdShowTime(getActivity());
        if (lastShowTime != 0 && (System.currentTimeMillis() - lastShowTime) > Integer.valueOf(AdConfig.getAdInterval()) * 1000) {
            try {
                AdManager.getInstance().showAd(getContext(), adLayout);


            }catch (Exception e){

            }
        }
    }

    private void setupGrid() {
        // Must run before the adapter is created, because loadItems replaces items with a new list
        // and the adapter keeps the list it is handed.
        loadItems();
        // from and to pair by index: the "image" value goes into R.id.iv and the "text" value into
        // R.id.tv.
        String[] from = {"image", "text"};
        int to[] = {R.id.iv, R.id.tv};
        adapter = new SimpleAdapter(getContext(), items, R.layout.grid_view, from, to);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), SerWeVewAticity.class);
                // The extra is keyed "name" but carries the address, not the site name. Tapping
                // position 0 passes the first entry of siteUrls.
                intent.putExtra("name", siteUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }

    public void loadItems() {
        int[] iconRes = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am,
                R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab, R.drawable.ao, R.drawable.l, R.drawable.ap,
                R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac, R.drawable.a2,
                R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.q,
                R.drawable.ag, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_,
                R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1, R.drawable.a6, R.drawable.a3,
                R.drawable.a4};
        items = new ArrayList<>();
        // Bounded by the icon array, so siteNames must be at least as long, or indexing it throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < iconRes.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("image", iconRes[i]);
            map.put("text", siteNames[i]);
            items.add(map);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.free_main, container, false);
        adLayout = v.findViewById(R.id.relative_ad_8);
        freeView = v.findViewById(R.id.freeview);
        gridView = v.findViewById(R.id.gv);
        setupGrid();
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        loadAd();
    }
}
