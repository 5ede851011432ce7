/*
 * Binds one question record from JSON through Gson SerializedName keys; every field is a String,
 * so level, mandatory flag and sequence number are kept as text.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class Question {
	@SerializedName("question_id")
	private String questionId;
	@SerializedName("question_desc")
	private String questionDesc;
	@SerializedName("question_level")
	private String questionLevel;
	/**
	 * mandatory is the raw string from the payload, not a boolean.
	 */
	@SerializedName("mandatory")
	private String mandatory;
	/**
	 * sequence_number stays a String here; QuestionAnswerJoinMasterQuestion parses its own copy of
	 * this value with Integer.parseInt to sort entries, so there it must be a decimal integer.
	 */
	@SerializedName("sequence_number")
	private String sequenceNumber;
	/**
	 * Holds the question_parent_id key as text; nothing in this class resolves it to another
	 * Question.
	 */
	@SerializedName("question_parent_id")
	private String questionParentId;
	@SerializedName("question_section")
	private String questionSection;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionDesc() {
		return questionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}

	public String getQuestionLevel() {
		return questionLevel;
	}

	public void setQuestionLevel(String questionLevel) {
		this.questionLevel = questionLevel;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getQuestionParentId() {
		return questionParentId;
	}

	public void setQuestionParentId(String questionParentId) {
		this.questionParentId = questionParentId;
	}

	public String getQuestionSection() {
		return questionSection;
	}

	public void setQuestionSection(String questionSection) {
		this.questionSection = questionSection;
	}

}
