/*
 * Sets, adds or removes label names on one or more content items.
 */
package com.ixvifen.builder.comm.msg;

import android.text.TextUtils;

public class LabelRequest extends Request {

    public String[] contentIds;
    public String[] labelNames;
    public String[] addLabelNames;
    public String[] removeLabelNames;

    public LabelRequest(String contentId, String labelName) {
        contentIds = new String[]{contentId};
        labelNames = new String[]{labelName};
    }

    public LabelRequest(String contentId, String[] labelNames) {
        contentIds = new String[]{contentId};
        this.labelNames = labelNames;
    }

    /**
     * Leaves every label array null; callers then pick add or remove names through the setters.
     */
    public LabelRequest(String[] contentIds) {
        this.contentIds = contentIds;
    }

    public LabelRequest( String[] contentIds, String[] labelNames) {
        this.contentIds = contentIds;
        this.labelNames = labelNames;
    }

    /**
     * The single-name setters wrap the name in a one-element array, replacing any array already
     * set.
     */
    public void setAddLabelName(String addLabelName) {
        this.addLabelNames = new String[]{addLabelName};
    }

    public void setAddLabelNames(String[] addLabelNames) {
        this.addLabelNames = addLabelNames;
    }

    public void setRemoveLabelName(String removeLabelName) {
        this.removeLabelNames = new String[]{removeLabelName};
    }

    public void setRemoveLabelNames(String[] removeLabelNames) {
        this.removeLabelNames = removeLabelNames;
    }

    @Override
    public String toShortString() {
        StringBuilder detail = new StringBuilder();
        // Lists labelNames if set, otherwise addLabelNames, otherwise removeLabelNames, otherwise
        // nothing. For example, contents {a,b} with added label x give "[a#[x]]" for one item and
        // "[a,b#[x]]" for two.
        detail.append('[').append(TextUtils.join(",", contentIds)).append("#[");
        String[] labels = new String[0];
        if (labelNames != null) {
            labels = labelNames;
        } else if (addLabelNames != null) {
            labels = addLabelNames;
        } else if (removeLabelNames != null) {
            labels = removeLabelNames;
        }
        detail.append(TextUtils.join(",", labels)).append("]]");
        return detail.toString();
    }
}
