/*
 * Read-only link between a period and a question with the question's sequence as text; with no
 * setters, values come only from Gson's deserialisation.
 */
package com.cydenix.woms.bean;

import com.google.gson.annotations.SerializedName;

public class PeriodQuestionMapping {
	@SerializedName("period_id")
	private String periodId;

	@SerializedName("question_id")
	private String questionId;

	@SerializedName("sequence")
	private String sequence;

	public String getPeriodId() {
		return periodId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getSequence() {
		return sequence;
	}
}
