/*
 * Describes a news category with a type number, a superType number, a trimmed non-null name and a
 * colour int. Nothing here links superType to another instance's type; the values are stored as
 * given. reset returns every field to zero or empty, matching the constructor.
 */
package telderex.project.financialsubsidies.datadefines;

public class NewsTypeInfo {
	private int type = 0;
	private int superType = 0;
	private String typeName = "";
	private int color = 0;
	
	public NewsTypeInfo() {
		this.type = 0;
		this.superType = 0;
		this.typeName = "";
		this.color = 0;
	}
	
	public void setType(int newType) {
		this.type = newType;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setSuperType(int newSuperType) {
		this.superType = newSuperType;
	}
	
	public int getSuperType() {
		return this.superType;
	}
	
	public void setTypeName(String newTypeName) {
		this.typeName = newTypeName;
		if (this.typeName == null) {
			this.typeName = "";
		}
		this.typeName = this.typeName.trim();
	}
	
	public String getTypeName() {
		return this.typeName;
	}
	
	public void setColor(int newColor) {
		this.color = newColor;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public void reset() {
		this.type = 0;
		this.superType = 0;
		this.typeName = "";
		this.color = 0;
	}
}
