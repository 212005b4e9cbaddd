/*
 * Stores one row of table "espositoremerceologia" linking an exhibitor's Prg/Cda codes to a
 * macro-merceologia's codes under one CdaManifestazione; it has no parsing or query logic.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "espositoremerceologia")
public class EspositoreMerceologia extends Model {

	@Column(name = "PrgMacroMerceologia")
	public String prgMacroMerceologia;

	@Column(name = "PrgEspositore")
	public String prgEspositore;

	@Column(name = "CdaManifestazione")
	public String cdaManifestazione;
	
	@Column(name = "CdaMacroMerceologia")
	public String cdaMacroMerceologia;

	/**
	 * The field name differs from its column "CdaEspositore", and SQL where clauses must use the
	 * column name.
	 */
	@Column(name = "CdaEspositore")
	public String codice_espositore;

	public EspositoreMerceologia() {
		super();
	}

}
