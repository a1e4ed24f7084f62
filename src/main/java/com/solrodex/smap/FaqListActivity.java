/*
 * Lists FAQ titles from CharacterManager and passes item taps to FaqItemClickListener with this
 * activity.
 */
package com.solrodex.smap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.smap.data.CharacterManager;
import com.solrodex.smap.model.Faq;

/**
 * FAQ一覧画面
 */
public class FaqListActivity extends BaseActivity {

    /** TAG */
    static final String TAG = FaqListActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("faq_list_activity_layout"));
        setToolbarMypage("page_title_faq", null);

        ListView listView = (ListView) findViewById(getResourceIdTypeId("lv_faqList"));
        // The FAQ data is available here because BaseActivity.onCreate loads CharacterManager
        // before this point.
        listView.setAdapter(new ArrayAdapter<Faq>(this, android.R.layout.simple_list_item_1,
                CharacterManager.getInstance().getFaqs()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the cast holds. super.getView
                // handles row reuse, and the text is then replaced by the title instead of the
                // item's toString.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getTitle());
                return view;
            }
        });
        listView.setOnItemClickListener(new FaqItemClickListener(this));
    }
}
