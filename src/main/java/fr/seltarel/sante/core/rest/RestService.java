/*
 * Retrofit interface whose methods map to GET endpoints relative to the base URL RestManager
 * supplies; each returns an Observable that emits the parsed JSON body.
 */
package fr.seltarel.sante.core.rest;

import fr.seltarel.sante.core.rest.dto.ArticleDTO;
import fr.seltarel.sante.core.rest.dto.ArticleLightDTO;
import fr.seltarel.sante.core.rest.dto.CategoryDTO;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RestService {

    /* Fetch categories */
    @GET("gc_category")
    Observable<List<CategoryDTO>> getCategoryRubric();

    @GET("gc_category/{id}/node.json")
    Observable<List<ArticleLightDTO>> getArticlesFromCategory(@Path("id") Long id);

    /**
     * Paged overload: RestManager passes null for the first page, and Retrofit leaves null query
     * parameters out of the URL.
     */
    @GET("gc_category/{id}/node")
    Observable<List<ArticleLightDTO>> getArticlesFromCategory(@Path("id") Long id, @Query("t") Long timestamp, @Query("page") Integer page);

    @GET("gc_category/{cat_id}/node/{id}")
    Observable<ArticleDTO> getArticleDetail(@Path("cat_id") Long categoryId, @Path("id") Long id);
}
