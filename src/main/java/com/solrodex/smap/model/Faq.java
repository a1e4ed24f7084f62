package com.solrodex.smap.model;

/**
 * FAQ
 */
public class Faq {

    /** FAQ ID */
    private final String faqId;
    /** タイトル */
    private final String title;

    public Faq(String faqId, String title) {
        this.faqId = faqId;
        this.title = title;
    }

    public String getFaqId() {
        return faqId;
    }

    public String getTitle() {
        return title;
    }
}
