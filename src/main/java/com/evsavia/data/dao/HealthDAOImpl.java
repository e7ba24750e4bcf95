/*
 * Fetches regions by sending a GET to Regions.php under the configured base address and passing
 * the raw text to RegionsParser, whose region list and region-to-hospital map become a
 * GetRegionsResponse. I/O and parsing errors are logged and wrapped as DAOException with their
 * cause, while FourOhOneException becomes FourOhOneDAOException.
 */
package com.evsavia.data.dao;

import com.evsavia.data.dao.response.GetRegionsResponse;
import com.evsavia.data.exception.DAOException;
import com.evsavia.data.exception.FourOhOneDAOException;
import com.evsavia.data.exception.ParsingException;
import com.evsavia.data.parser.RegionsParser;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import llc.ufwa.exception.FourOhOneException;
import llc.ufwa.util.WebUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthDAOImpl implements HealthDAO {
    private static final Logger logger = LoggerFactory.getLogger(HealthDAOImpl.class);

    private final String baseURL;

    public HealthDAOImpl(String baseURL) {
        this.baseURL = baseURL;
    }

    @Override
    public GetRegionsResponse getRegions() throws DAOException {
        try {
            URL regionsURL = new URL(baseURL + "/Regions.php");
            logger.debug("url: " + regionsURL.toString());

            Map<String, String> headers = new HashMap<String, String>();

            String response = WebUtil.doGet(regionsURL, headers);
            logger.debug("response : " + response);

            RegionsParser regionsParser = new RegionsParser(response);

            return new GetRegionsResponse(regionsParser.getRegions(), regionsParser.getRegionHospitalsMap());
        } catch (IOException e) {
            logger.error("ERROR:", e);
            throw new DAOException("Error:", e);
        } catch (FourOhOneException e) {
            // Unlike the other two branches, this drops the cause and the message and logs
            // nothing.
            throw new FourOhOneDAOException("Not Authorized");
        } catch (ParsingException e) {
            logger.error("ERROR:", e);
            throw new DAOException("Error:", e);
        }
    }
}
