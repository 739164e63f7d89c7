/*
 * Serializable pair of one question and its answer text.
 */
package com.valdatec.main.dto;

import java.io.Serializable;

public class FAQListDto implements Serializable {
    public String question;
    public String answer;
}
