/*
 * Holds a word with its id and a selected flag. getWord and getText return the same string, and
 * only selected can change after construction.
 */
package com.da.software.lostintranslationgame;

class WordItem {
    private String id;
    private String word;
    private boolean selected;

    WordItem(String id, String word, boolean selected) {
        this.id = id;
        this.word = word;
        this.selected = selected;
    }

    String getId() {
        return id;
    }

    String getWord() {
        return word;
    }

    String getText() {
        return word;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
