/*
 * Holds one page of answers as Gson reads it from JSON, mapping the server keys to fields through
 * SerializedName, so the JSON key names, not the field names, must match the response.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerEntity {
    /**
     * Paging values are kept as text exactly as sent; nothing here converts them to numbers.
     */
    @SerializedName(value = "pageNumber")
    private String pageNum;

    @SerializedName(value = "pageSize")
    private String pateSize;

    @SerializedName(value = "totalPage")
    private String totalPage;

    @SerializedName(value = "totalRow")
    private String totalRow;

    @SerializedName(value = "totalValue")
    private String totalValue;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPateSize() {
        return pateSize;
    }

    public void setPateSize(String pateSize) {
        this.pateSize = pateSize;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(String totalRow) {
        this.totalRow = totalRow;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * Filled from the "list" key; stays null when the response has no such key, and
     * GetAnswerArrayByValue passes that null on.
     */
    @SerializedName(value = "list")
     private List<ITQuestionAnswerEntity> answerArray;

    public List<ITQuestionAnswerEntity> getAnswerArray() {
        return answerArray;
    }

    public void setAnswerArray(List<ITQuestionAnswerEntity> answerArray) {
        this.answerArray = answerArray;
    }
}
