/*
 * Lists the scenarios that are free or already purchased. On a tap, or when started with a
 * scenarioId extra, it downloads that scenario through ScenarioDownloader, whose callback is given
 * this activity. createScenarioStill unpacks a package's PNG images into files/content and records
 * the first one as the scenario's still. loadGame starts StartActivity with the package path. A
 * downloading flag lets only one download start.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.sgp.AppInitializer;
import com.solrodex.sgp.log.Log;
import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.download.ScenarioDownloader;
import com.solrodex.smap.model.ScenarioInfo;
import com.solrodex.smap.scenario.StartActivity;
import com.solrodex.smap.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * コレクション画面：読めるシナリオの一覧。タップでダウンロードして再生する。
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** TAG */
    static final String TAG = CollectionActivity.class.getSimpleName();

    /** ダウンロード中 */
    boolean downloading = false;

    /** 読めるシナリオ */
    private final List<ScenarioInfo> scenarios = new ArrayList<ScenarioInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("collection_activity_layout"));
        setToolbarMypage("page_title_collection", null);

        for (ScenarioInfo scenario : CharacterManager.getInstance().getScenarios()) {
            // The list is filtered once here, so scenarios bought later do not appear until the
            // activity is recreated.
            if (scenario.isFree() || scenario.isPurchaseFlg()) {
                scenarios.add(scenario);
            }
        }
        final String contentPath = getFilesDir() + "/content/";
        ListView listView = (ListView) findViewById(getResourceIdTypeId("lv_collectionList"));
        // Resource 0 is never inflated because getView is overridden. Rows come from
        // collection_listview_layout, and recycled rows are reused.
        listView.setAdapter(new ArrayAdapter<ScenarioInfo>(this, 0, scenarios) {
            @Override
            public View getView(int position, View v, ViewGroup parent) {
                if (v == null) {
                    v = getLayoutInflater().inflate(mConfig.getLayoutId("collection_listview_layout"), null);
                }
                ScenarioInfo scenario = getItem(position);
                ((TextView) v.findViewById(getResourceIdTypeId("tv_scenarioName"))).setText(scenario.getId());
                ImageView still = (ImageView) v.findViewById(getResourceIdTypeId("iv_still"));
                // Setting null when there is no still clears any image left in a recycled row.
                still.setImageBitmap(scenario.getStill() == null ? null
                        : ImageLoader.loadBitmap(scenario.getStill(), contentPath));
                return v;
            }
        });
        listView.setOnItemClickListener(this);

        String scenarioId = getIntent().getStringExtra("scenarioId");
        // A scenarioId extra, as sent by the purchase check callbacks, starts its download as soon
        // as the list is built.
        if (scenarioId != null) {
            download(scenarioId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built over scenarios itself, so the position indexes that list directly.
        download(scenarios.get(position).getId());
    }

    /**
     * シナリオをダウンロードする（ダウンロード中は何もしない）
     * @param scenarioId シナリオID
     */
    void download(String scenarioId) {
        // While the flag is set, repeated taps and requests are ignored. This class only ever sets
        // the flag to true.
        if (downloading) {
            return;
        }
        downloading = true;
        new ScenarioDownloader(this, new ScenarioDownloadCallback(this)).download(scenarioId);
    }

    /**
     * パッケージ内の画像を files/content/ に展開し、スチル画像として登録する
     * @param filePath パッケージ（files/&lt;シナリオID&gt;.zip）
     */
    void createScenarioStill(String filePath) {
        // The scenario ID is the file name without a trailing .zip; for example, files/s01.zip
        // gives s01.
        String scenarioId = new File(filePath).getName().replaceAll("\\.zip$", "");
        try {
            ZipFile zip = new ZipFile(filePath);
            try {
                String still = null;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Only the base name is kept, so img/a.png is written to files/content/a.png.
                    // Entries sharing a base name overwrite each other, and the .png test is
                    // case-sensitive.
                    String name = new File(entry.getName()).getName();
                    if (entry.isDirectory() || !name.endsWith(".png")) {
                        continue;
                    }
                    // copy closes the entry stream, so each entry is read once and released.
                    AppInitializer.copy(zip.getInputStream(entry), new File(getFilesDir(), "content/" + name));
                    // The first PNG in zip order becomes the still. If there is no PNG, no still
                    // is recorded.
                    if (still == null) {
                        still = name;
                    }
                }
                if (still != null) {
                    CharacterManager.getInstance().setStill(this, scenarioId, still);
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            // Images copied before the error stay in files/content; the error is only logged.
            Log.error(TAG, "still: " + e);
        }
    }

    /**
     * シナリオを再生する
     * @param filePath パッケージ
     * @param finishCollection trueの場合はこの画面を閉じる
     */
    void loadGame(String filePath, boolean finishCollection) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("filePath", filePath);
        startActivity(intent);
        if (finishCollection) {
            finish();
        }
    }
}
