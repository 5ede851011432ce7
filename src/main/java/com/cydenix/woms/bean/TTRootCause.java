package com.cydenix.woms.bean;

public class TTRootCause {

    private String ttNo;
    private String ttCaseCategoryId;
    private String ttCaseCategoryName;
    private String ttCaseActual;

    /**
     * 
     * @return
     *     The ttNo
     */
    public String getTtNo() {
        return ttNo;
    }

    /**
     * 
     * @param ttNo
     *     The ttNo
     */
    public void setTtNo(String ttNo) {
        this.ttNo = ttNo;
    }

    /**
     * 
     * @return
     *     The ttCaseCategoryId
     */
    public String getTtCaseCategoryId() {
        return ttCaseCategoryId;
    }

    /**
     * 
     * @param ttCaseCategoryId
     *     The ttCaseCategoryId
     */
    public void setTtCaseCategoryId(String ttCaseCategoryId) {
        this.ttCaseCategoryId = ttCaseCategoryId;
    }

    /**
     * 
     * @return
     *     The ttCaseCategoryName
     */
    public String getTtCaseCategoryName() {
        return ttCaseCategoryName;
    }

    /**
     * 
     * @param ttCaseCategoryName
     *     The ttCaseCategoryName
     */
    public void setTtCaseCategoryName(String ttCaseCategoryName) {
        this.ttCaseCategoryName = ttCaseCategoryName;
    }

    /**
     * 
     * @return
     *     The ttCaseActual
     */
    public String getTtCaseActual() {
        return ttCaseActual;
    }

    /**
     * 
     * @param ttCaseActual
     *     The ttCaseActual
     */
    public void setTtCaseActual(String ttCaseActual) {
        this.ttCaseActual = ttCaseActual;
    }

}
