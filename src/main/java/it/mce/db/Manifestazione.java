/*
 * Holds one row of table "manifestazione": its code, Italian and English names, and a sort
 * position. Only the two name getters are exposed.
 */
package it.mce.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "manifestazione")
public class Manifestazione extends Model {

	@Column(name = "CdaManifestazione")
	public String codice_manifestazione;

	@Column(name = "DesManifestazione_it")
	public String name_it;

	@Column(name = "DesManifestazione_en")
	public String name_en;

	/**
	 * A boxed Integer, so a row without an order_id loads as null and must be checked before
	 * unboxing.
	 */
	@Column(name = "order_id")
	public Integer order_id;

	public Manifestazione() {
		super();
	}

	public String getName_it() {
		return name_it;
	}

	public String getName_en() {
		return name_en;
	}

}
