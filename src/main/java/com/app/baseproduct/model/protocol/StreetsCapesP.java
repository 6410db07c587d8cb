/*
 * Paged response holding one list of StreetsCapeB on top of PageP's page numbers.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.StreetsCapeB;

import java.util.List;

/**
 * VR 街景列表（分页）
 */
public class StreetsCapesP extends PageP {
    private List<StreetsCapeB> streetscapes;

    public List<StreetsCapeB> getStreetscapes() { return streetscapes; }
    public void setStreetscapes(List<StreetsCapeB> streetscapes) { this.streetscapes = streetscapes; }
}
