package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.DistrictEntity;

import java.util.List;

/**
 * Response holding a province, city or district list.
 */
public class DistrictRsp extends Rsp {
	private List<DistrictEntity> district;

	public List<DistrictEntity> getDistrict() {
		return district;
	}
}
