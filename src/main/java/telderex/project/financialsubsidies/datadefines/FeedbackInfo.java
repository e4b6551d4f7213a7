/*
 * Mutable record of a feedback entry with an id, title, question and answer. Each string setter
 * replaces null with an empty string and trims surrounding whitespace, so the getters always
 * return non-null trimmed text. reset returns all four fields to the constructor's values.
 */
package telderex.project.financialsubsidies.datadefines;

public class FeedbackInfo {
	private long id = 0;
	private String title = "";
	private String question = "";
	private String answer = "";
	
	public FeedbackInfo() {
		this.id = 0;
		this.title = "";
		this.question = "";
		this.answer = "";
	}
	
	public void setId(long newId) {
		this.id = newId;
	}
	
	public long getId() {
		return this.id;
	}
	
	public void setTitle(String newTitle) {
		this.title = newTitle;
		if (this.title == null) {
			this.title = "";
		}
		this.title = this.title.trim();
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setQuestion(String newQuestion) {
		this.question = newQuestion;
		if (this.question == null) {
			this.question = "";
		}
		this.question = this.question.trim();
	}
	
	public String getQuestion() {
		return this.question;
	}
	
	/**
	 * The answer is trimmed too, so leading indentation or trailing newlines in a multi-line
	 * answer are lost.
	 */
	public void setAnswer(String newAnswer) {
		this.answer = newAnswer;
		if (this.answer == null) {
			this.answer = "";
		}
		this.answer = this.answer.trim();
	}
	
	public String getAnswer() {
		return this.answer;
	}
	
	public void reset() {
		this.id = 0;
		this.title = "";
		this.question = "";
		this.answer = "";
	}
}
