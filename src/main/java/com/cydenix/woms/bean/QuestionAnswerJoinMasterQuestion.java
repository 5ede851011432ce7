/*
 * Flattens one Question together with one of its QuestionAnswer mappings into a single object and
 * orders such objects by the question's sequence number. It has no Gson annotations, so whatever
 * joins the two records fills it through the setters. A single questionId serves both sides.
 */
package com.cydenix.woms.bean;

/**
 * Implements raw Comparable, so compareTo takes Object and casts it; sorting a collection that
 * mixes in any other type throws ClassCastException.
 */
public class QuestionAnswerJoinMasterQuestion implements Comparable {
	// =============question fields============
	private String questionId;
	private String questionDesc;
	private String questionLevel;
	private String mandatory;
	private String sequenceNumber;
	private String questionParentId;
	private String questionSection;
	// ==========batas question fields===========

	private String questionAnswerMappingId;
	private String answerTypeId;
	private String answerInputType;
	private String answerInputSuggest;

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

	public String getQuestionAnswerMappingId() {
		return questionAnswerMappingId;
	}

	public void setQuestionAnswerMappingId(String questionAnswerMappingId) {
		this.questionAnswerMappingId = questionAnswerMappingId;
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

	@Override
	public int compareTo(Object other) {
		// Both sides go through Integer.parseInt, so a null, empty or non-numeric sequenceNumber
		// throws NumberFormatException mid-sort. Parsing gives numeric order: "3" against "10"
		// yields 3 - 10 = -7, so 3 sorts first, whereas comparing the strings would put "10"
		// first.
		int compareId = Integer
				.parseInt(((QuestionAnswerJoinMasterQuestion) other)
						.getSequenceNumber());
		// The result is a plain int subtraction: for 2000000000 against -2000000000 the true
		// difference 4000000000 exceeds Integer.MAX_VALUE and wraps to -294967296, so the sign
		// flips.
		return Integer.parseInt(this.getSequenceNumber()) - compareId;
	}
}
