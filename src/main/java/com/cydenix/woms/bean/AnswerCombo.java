/*
 * Data holder for one answer option, with Gson binding each JSON key named in @SerializedName,
 * such as answer_type_combo_id, to one of its three String fields.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class AnswerCombo{
	@SerializedName("answer_type_combo_id")
	private String answerTypeComboId;

	@SerializedName("answer_type_combo_value")
	private String answerTypeComboValue;

	/**
	 * Uses the same JSON key, question_answer_mapping_id, as PMOrderMetadata and
	 * PMOrderMetadataTenant, and all three classes hold that id as a String.
	 */
	@SerializedName("question_answer_mapping_id")
	private String questionAnswerMappingId;

	public String getAnswerTypeComboId() {
		return answerTypeComboId;
	}

	public void setAnswerTypeComboId(String answerTypeComboId) {
		this.answerTypeComboId = answerTypeComboId;
	}

	public String getQuestionAnswerMappingId() {
		return questionAnswerMappingId;
	}

	public void setQuestionAnswerMappingId(String questionAnswerMappingId) {
		this.questionAnswerMappingId = questionAnswerMappingId;
	}

	public String getAnswerTypeComboValue() {
		return answerTypeComboValue;
	}

	public void setAnswerTypeComboValue(String answerTypeComboValue) {
		this.answerTypeComboValue = answerTypeComboValue;
	}
}
