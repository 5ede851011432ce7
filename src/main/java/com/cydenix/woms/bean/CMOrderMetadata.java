/*
 * Data holder for one answer recorded against a CM order, bound by Gson to JSON keys through
 * @SerializedName. It keeps the question and its group, the milestone, the answer text and
 * description, a position and a timestamp, all as Strings.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class CMOrderMetadata {

	@SerializedName("metadata_id")
	private String metadataId;

	/**
	 * The key is tcm_order_id, not the cm_order_id used by CMOrder, so this field is filled only
	 * when the JSON uses that exact key.
	 */
	@SerializedName("tcm_order_id")
	private String tcmOrderId;

	@SerializedName("question_id")
	private String questionId;

	@SerializedName("question_group")
	private String questionGroup;

	@SerializedName("tt_no")
	private String ttNo;

	/**
	 * Field names and keys differ here: answerLatitude, answerLongitude and answerDate read the
	 * bare keys latitude, longitude and datetime. Changing the JSON side means editing these
	 * annotations, not the getters.
	 */
	@SerializedName("latitude")
	private String answerLatitude;

	@SerializedName("longitude")
	private String answerLongitude;

	@SerializedName("answer")
	private String answer;

	@SerializedName("answer_desc")
	private String answerDesc;

	@SerializedName("datetime")
	private String answerDate;

	/**
	 * The milestone is a free String, and nothing in this class ties it to a CMOrderMilestone
	 * record.
	 */
	@SerializedName("milestone")
	private String milestone;

	public CMOrderMetadata() {

	}

	public String getMetadataId() {
		return metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
	}

	public String getTcmOrderId() {
		return tcmOrderId;
	}

	public void setTcmOrderId(String tcmOrderId) {
		this.tcmOrderId = tcmOrderId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionGroup() {
		return questionGroup;
	}

	public void setQuestionGroup(String questionGroup) {
		this.questionGroup = questionGroup;
	}

	public String getTtNo() {
		return ttNo;
	}

	public void setTtNo(String ttNo) {
		this.ttNo = ttNo;
	}

	public String getAnswerLatitude() {
		return answerLatitude;
	}

	public void setAnswerLatitude(String answerLatitude) {
		this.answerLatitude = answerLatitude;
	}

	public String getAnswerLongitude() {
		return answerLongitude;
	}

	public void setAnswerLongitude(String answerLongitude) {
		this.answerLongitude = answerLongitude;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerDesc() {
		return answerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getMilestone() {
		return milestone;
	}

	public void setMilestone(String milestone) {
		this.milestone = milestone;
	}
}
