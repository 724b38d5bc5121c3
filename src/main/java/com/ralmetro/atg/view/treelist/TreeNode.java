/*
 * Plain mutable bean with no logic of its own. A node refers to its parent only by parendId
 * matching the parent's id, so the structure and level values stay consistent only as the builder
 * of the lists keeps them. TreeAdapter reads level, hasChildren, isExpanded and contentText for
 * each row.
 */
package com.ralmetro.atg.view.treelist;

/**
 * One row of the organisation tree: its text, depth (0 for the root), its own and its parent's
 * id, and whether it has children and is expanded.
 */
public class TreeNode {

    private String contentText;
    private int level;
    private String id;
    private String parendId;
    /**
     * Stored rather than worked out from other nodes; it decides whether the row shows an arrow.
     */
    private boolean hasChildren;
    /**
     * Only changes the arrow's direction; whether the children appear is decided by what the
     * caller puts into the visible list.
     */
    private boolean isExpanded;

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParendId() {
        return parendId;
    }

    public void setParendId(String parendId) {
        this.parendId = parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
