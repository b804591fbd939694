/*
 * Serializable string record holding, for each of IATT, IDEF, IHP and IMAG, a value plus Show,
 * EXP, Level and NEXTEXP variants.
 */
package com.zenvinor.sanguo.model;

import java.io.Serializable;

public class KouJueInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -4174668823508924045L;
	public String ID;
	public String GroupID;
	public String IATT;
	public String IDEF;
	public String IHP;
	public String IMAG;
	public String IATTShow;
	public String IDEFShow;
	public String IHPShow;
	public String IMAGShow;
	public String IATTEXP;
	public String IDEFEXP;
	public String IHPEXP;
	public String IMAGEXP;
	public String IATTLevel;
	public String IDEFLevel;
	public String IHPLevel;
	public String IMAGLevel;
	public String IATTNEXTEXP;
	public String IDEFNEXTEXP;
	public String IHPNEXTEXP;
	public String IMAGNEXTEXP;
}
