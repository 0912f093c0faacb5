/*
 * Holds one set of integer metrics (LF, HF, LFHF, SDNN, HR) and a base timestamp in a single
 * process-wide instance reached through getInstance().
 */
package com.lanteria.finera.bean;

import java.io.Serializable;

public class HrvBean implements Serializable {


	/**
	 * Fixed at 1 so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private static  HrvBean instance=null;



	/**
	 * The outer null test skips the lock once the instance exists; the inner test, made under the
	 * class lock, stops two threads that both saw null from each creating an instance.
	 */
	public static HrvBean getInstance(){
		if(instance==null)
			synchronized(HrvBean.class){
				if(instance==null)
					instance=new HrvBean();
			}

		return instance;
	}

	public long getBaseUnixTimestamp() {
		return baseUnixTimestamp;
	}

	public void setBaseUnixTimestamp(long baseUnixTimestamp) {
		this.baseUnixTimestamp = baseUnixTimestamp;
	}

	/**
	 * The fields are public as well as exposed through setters, so writes from anywhere land in
	 * the same shared object.
	 */
	public long baseUnixTimestamp;

	public int LF;

	public int HF;

	public int LFHF;

	public int SDNN;
	public int HR;

	public int getLF() {
		return LF;
	}

	public void setLF(int LF) {
		this.LF = LF;
	}

	public int getHF() {
		return HF;
	}

	public void setHF(int HF) {
		this.HF = HF;
	}

	public int getLFHF() {
		return LFHF;
	}

	public void setLFHF(int LFHF) {
		this.LFHF = LFHF;
	}

	public int getSDNN() {
		return SDNN;
	}

	public void setSDNN(int SDNN) {
		this.SDNN = SDNN;
	}

	public int getHR() {
		return HR;
	}

	public void setHR(int HR) {
		this.HR = HR;
	}






}
