/*
 * Contract for fetching the region list along with each region's hospitals.
 */
package com.evsavia.data.dao;

import com.evsavia.data.dao.response.GetRegionsResponse;
import com.evsavia.data.exception.DAOException;

public interface HealthDAO {
    GetRegionsResponse getRegions() throws DAOException;
}
