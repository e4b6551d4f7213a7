/*
 * A NewsInfo subtype with no fields of its own; its reset only delegates to NewsInfo.
 */
package telderex.project.financialsubsidies.datadefines;

public class GalleryNewsInfo extends NewsInfo {

	@Override
	public void reset() {
		super.reset();
	}
}
