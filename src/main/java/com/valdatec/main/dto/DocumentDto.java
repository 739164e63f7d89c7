/*
 * Plain holder for a document's name, type and path strings.
 */
package com.valdatec.main.dto;

public class DocumentDto {

    public String name;
    public String type;
    public String path;
}
