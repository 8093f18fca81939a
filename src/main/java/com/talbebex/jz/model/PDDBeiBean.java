/*
 * Nests a url_list of links under rp_promotion_url_generate_response.
 */
package com.talbebex.jz.model;

import java.util.List;

public class PDDBeiBean {
    public Response rp_promotion_url_generate_response;

    public static class Response {
        public List<PDDBeiBeanTwo> url_list;
    }
}
