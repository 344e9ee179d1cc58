/*
 * Declares the GET call that fetches the placement list: the URL is given per call, the map adds
 * query parameters, and the JSON body becomes a wrapped PlacementListEntity.
 */
package ad.mediator.config;

import com.garnorio.feature.ad.mediator.entity.PlacementListEntity;
import com.garnorio.library.base.entity.BaseRequestEntity;

import java.util.Map;

import http.Call;
import http.annotation.GetRequest;
import http.annotation.JsonResponse;
import http.annotation.QueryMap;
import http.annotation.UrlParam;

public interface ConfigApi {

    /**
     * 获取配置
     */
    @GetRequest
    @JsonResponse
    Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@UrlParam String url, @QueryMap Map<String, String> map);
}
