/*
 * Plain holder of five String fields with getters and setters and no validation, so whoever fills
 * it must produce the two-hex-digit form; unset fields stay null.
 */
package com.lanteria.finera.bean;

/**
 * The profile sent to the wristband; each field is one byte as two hex digits.
 */
public class ProfileBean {
    /**
     * For example, an age of 30 would be held as "1E".
     */
    private String age;
    private String gender;
    private String height;
    private String weight;
    private String armLength;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getArmLength() {
        return armLength;
    }

    public void setArmLength(String armLength) {
        this.armLength = armLength;
    }
}
