/*
 * Holds a serializable name/value string pair whose equality, hash code and natural order all
 * depend on both fields, ordered by name first and value second.
 */
package com.galdalia.other.oldim;

import java.io.Serializable;

public class Parameter implements Serializable, Comparable{
	
	private static final long serialVersionUID = 5164951358145483848L; 
	
	 
	/**
	 * Both fields are public and also have setters. Changing a pair already stored in a hash-based
	 * collection changes its hash code.
	 */
	public String mName;
    public String mValue;

    public Parameter(String name, String value) {
        mName = name;
        mValue = value;
    }
    /**
     * equals and hashCode both use name and value, so equal pairs land in the same hash bucket.
     */
    @Override
	public boolean equals(Object o) {
    	
    	boolean result = false;

        if (o == null)
            result = false;
        else if (this == o)
            result = true;
        else if (o instanceof Parameter) {
            final Parameter temp = (Parameter)o;
            if (mName.equals(temp.mName) && mValue.equals(temp.mValue)) {
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public int hashCode() {
        int h = (mName == null) ? 0 : mName.hashCode();
        // A null field contributes 0, so name null with value "x" hashes to "x".hashCode().
        return 31 * h + ((mValue == null) ? 0 : mValue.hashCode());
    }
    
    /**
     * ("a","9") sorts before ("b","1") because names are compared first, and ("a","1") precedes
     * ("a","2") on the value tie-break. Any argument is cast to Parameter.
     */
    public int compareTo(Object obj) {  
    	
    	int res;
    	Parameter p=(Parameter)obj;
    	  
        res=mName.compareTo(p.mName);  
        if (res == 0) {  
            res=mValue.compareTo(p.mValue);  
        }  
        return res;  
    } 
    
    public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
	
  
    
}
