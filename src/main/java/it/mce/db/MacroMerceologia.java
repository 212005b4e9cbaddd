/*
 * Maps rows of table "macromerceologia" holding codes and Italian/English descriptions per
 * manifestazione and year. Instances sort by Italian description and render as a compact label.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "macromerceologia")
public class MacroMerceologia extends Model implements Serializable,
		Comparable<MacroMerceologia> {

	private static final long serialVersionUID = 1L;
	
	@Column(name = "PrgMacroMerceologia")
	public String prgMacroMerceologia;
	
	@Column(name = "DesMacroMerceologia")
	public String desMacroMerceologia;
	
	@Column(name = "CdaMacroMerceologia")
	public String cdaMacroMerceologia;
	
	@Column(name = "DesMacroMerceologia_en")
	public String desMacroMerceologia_en;
	
	@Column(name = "CdaManifestazione")
	public String cdaManifestazione;

	@Column(name = "NumAnno")
	public String numAnno;	

	public MacroMerceologia() {
		super();
	}

	@Override
	public int compareTo(MacroMerceologia arg0) {

		// Orders by plain String comparison, which is case-sensitive, so "Zinco" sorts before
		// "acciaio". Both descriptions must be non-null.
		return this.desMacroMerceologia.compareTo(arg0.desMacroMerceologia);
	}
	
	@Override
	public String toString() {

		// For example, with cda "MCE", des "Caldaie" and en "Boilers" this returns "MCE - Caldaie
		// / Boilers". Null fields appear as "null".
		return cdaManifestazione + " - " + desMacroMerceologia + " / "
				+ desMacroMerceologia_en;
	}
	
}
