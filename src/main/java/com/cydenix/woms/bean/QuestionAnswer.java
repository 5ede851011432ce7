/*
 * Binds one answer mapping from JSON through Gson keys; questionId carries the question_id key
 * that Question also carries, so the two records can be matched on that value.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {
	@SerializedName("question_answer_mapping_id")
	private String questionAnswerMappingId;
	@SerializedName("question_id")
	private String questionId;
	/**
	 * answerTypeId and answerInputType are independent strings; this class does not check one
	 * against the other.
	 */
	@SerializedName("answer_type_id")
	private String answerTypeId;
	@SerializedName("answer_input_type")
	private String answerInputType;
	@SerializedName("answer_input_suggest")
	private String answerInputSuggest;
	/**
	 * seq_no is a different key from Question's sequence_number, and
	 * QuestionAnswerJoinMasterQuestion has no field for it; that class sorts by the question's
	 * sequence number.
	 */
	@SerializedName("seq_no")
	private String seqNo;

	public String getQuestionAnswerMappingId() {
		return questionAnswerMappingId;
	}

	public void setQuestionAnswerMappingId(String questionAnswerMappingId) {
		this.questionAnswerMappingId = questionAnswerMappingId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswerTypeId() {
		return answerTypeId;
	}

	public void setAnswerTypeId(String answerTypeId) {
		this.answerTypeId = answerTypeId;
	}

	public String getAnswerInputType() {
		return answerInputType;
	}

	public void setAnswerInputType(String answerInputType) {
		this.answerInputType = answerInputType;
	}

	public String getAnswerInputSuggest() {
		return answerInputSuggest;
	}

	public void setAnswerInputSuggest(String answerInputSuggest) {
		this.answerInputSuggest = answerInputSuggest;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

}
