package com.cyvetra.trafficmonitoring20.widget.engineer_score;

/**
 * One comment tag of the engineer rating, and whether the user picked it.
 */
public class EngineerCommentEntity {
    private String comment;
    private boolean select;

    public EngineerCommentEntity(String comment){
        this.comment=comment;
        this.select=false;
    }

    public String getComment() {
        return comment;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
