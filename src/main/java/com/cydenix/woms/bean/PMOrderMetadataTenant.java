/*
 * Data holder for one tenant answer of a PM order, with the same JSON keys as PMOrderMetadata
 * except the sequence number. compareTo orders records by their question-answer mapping id,
 * compared as text.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The Order Metadata Model Table
 */

public class PMOrderMetadataTenant implements Comparable{

	public PMOrderMetadataTenant() {

	}

	@SerializedName("tpm_order_id")
	private String tpmOrderId;

	@SerializedName("question_answer_mapping_id")
	private String questionAnswerMappingId;

	@SerializedName("tenant_id")
	private String tenantId;

	@SerializedName("answer_latitude")
	private String answerLatitude;

	@SerializedName("answer_longitude")
	private String answerLongitude;

	@SerializedName("answer")
	private String answer;

	@SerializedName("answer_date")
	private String answerDate;

	public String getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(String answerDate) {
		this.answerDate = answerDate;
	}

	public String getQuestionAnswerMappingId() {
		return questionAnswerMappingId;
	}

	public void setQuestionAnswerMappingId(String questionAnswerMappingId) {
		this.questionAnswerMappingId = questionAnswerMappingId;
	}

	public String getTpmOrderId() {
		return tpmOrderId;
	}

	public void setTpmOrderId(String tpmOrderId) {
		this.tpmOrderId = tpmOrderId;
	}

	public String getAnswerLongitude() {
		return answerLongitude;
	}

	public void setAnswerLongitude(String answerLongitude) {
		this.answerLongitude = answerLongitude;
	}

	public String getAnswerLatitude() {
		return answerLatitude;
	}

	public void setAnswerLatitude(String answerLatitude) {
		this.answerLatitude = answerLatitude;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * The argument must be a PMOrderMetadataTenant and both ids must be non-null, otherwise the
	 * cast or String.compareTo throws.
	 */
	@Override
	public int compareTo(Object PMOrderMetadataTenant) {
		String compareId = ((PMOrderMetadataTenant)PMOrderMetadataTenant).getQuestionAnswerMappingId();

		// Negating other.compareTo(this) gives the sign of this.compareTo(other), so ids sort
		// ascending as text, not as numbers. For this "10" and other "9", "9".compareTo("10") is
		// 8, which is negated to -8, so "10" sorts before "9".
		return -compareId.compareTo(this.getQuestionAnswerMappingId());
	}
}
