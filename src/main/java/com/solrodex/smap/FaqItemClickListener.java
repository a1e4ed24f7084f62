/*
 * Opens the FAQ detail screen for a tapped row of the FAQ list, passing the row's FAQ id to it as
 * the "faqId" extra.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Faq;

/**FAQリストのアイテムクリックリスナー.
 */
class FaqItemClickListener implements AdapterView.OnItemClickListener {

	/** 親のアクティビティ. */
	final FaqListActivity activity;

	/** コンストラクタ.
	 * @param activity : FAQ一覧アクティビティ.
	 */
	FaqItemClickListener(FaqListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// クリックした行のアイテムを取得
		final Faq faq = (Faq)parent.getItemAtPosition(pos);
		// A null item at the tapped position opens nothing, so the tap is ignored.
		if (null != faq) {

			// The intent is built on the application context, but the launch still goes through
			// the list activity's startActivity.
			final Intent faqDetailIntent = new Intent(activity.getApplication(),
					FaqDetailActivity.class);
			// ここで必要な情報を渡す
			faqDetailIntent.putExtra("faqId", faq.getFaqId());

            // FAQ詳細を表示
            activity.startActivity(faqDetailIntent);
		}

	}

}
