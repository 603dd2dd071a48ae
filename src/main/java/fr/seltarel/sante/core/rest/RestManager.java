/*
 * Builds one Retrofit client over OkHttp and exposes the REST calls as RxJava Observables whose
 * DTOs are turned into model objects by ArticleConverter. init must run after injection, because
 * the user-agent interceptor needs the context before the service is built. The call adapter
 * subscribes every call on the io scheduler, and one CustomObjectMapper parses every response.
 */
package fr.seltarel.sante.core.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.seltarel.sante.core.jackson.CustomObjectMapper;
import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.converter.ArticleConverter;
import fr.seltarel.sante.core.rest.converter.DiseaseConverter;
import fr.seltarel.sante.core.rest.interceptor.HostPreprodRequestInterceptor;
import fr.seltarel.sante.core.rest.interceptor.UserAgentRequestInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

@EBean
public class RestManager {

    public static final int DEFAULT_LIMIT = 25;

    /**
     * Shared by the Jackson converter of every service this class prepares.
     */
    private final ObjectMapper objectMapper = new CustomObjectMapper();

    private RestService restService;

    @RootContext
    Context context;

    @Bean
    ArticleConverter articleConverter;

    @Bean
    DiseaseConverter diseaseConverter;

    private UserAgentRequestInterceptor userAgentRequestInterceptor;

    private HostPreprodRequestInterceptor hostPreprodRequestInterceptor;

    @AfterInject
    void init() {
        // The interceptors are created before prepareRestService reads the user-agent one; in the
        // reverse order that field would still be null when it is added.
        userAgentRequestInterceptor = new UserAgentRequestInterceptor(context);
        hostPreprodRequestInterceptor = new HostPreprodRequestInterceptor();
    	restService = prepareRestService(RestService.class, "http://www.health-news.example/services/mobile/");
    }

    /**
     * Generic, so any Retrofit interface can be built against a base URL with the same
     * interceptor, timeouts, scheduler and mapper.
     */
    protected <E> E prepareRestService(Class<E> serviceClass, String url) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.addInterceptor(userAgentRequestInterceptor);

        return new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpBuilder
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(0, TimeUnit.SECONDS)
                        .build()
                )
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(JacksonConverterFactory.create(objectMapper)).build()
                .create(serviceClass);
    }


    private static void logRetrofitMessage(String message) {
        Logger.trace("Retrofit: %s", message);
    }

    /*-- Categories/Rubrics --*/

    public Observable<List<Category>> loadCategories() {
        // Each emitted DTO list is converted, and reduce appends later lists to the first one, so
        // a single response yields its converted list as is.
        return restService.getCategoryRubric().map(articleConverter::fromDTO)
                            .reduce((categories, nextCategories) -> {
                               categories.addAll(nextCategories);
                               return categories;
                            });
    }

    public Observable<List<ArticleLight>> loadArticlesFromCategory(Long id, Integer page) {
        // Page 0 is sent as null so the page parameter is left out, and the current time in
        // milliseconds goes in t; the DTOs are converted one by one and collected back into a
        // single list.
        return restService.getArticlesFromCategory(id, DateTime.now().getMillis(), (page == 0 ? null: page))
                .flatMap(dtos -> Observable.from(dtos))
                .map(articleConverter::fromDTO).toList();
    }

    public Observable<Article> loadArticleDetail(Long category, Long id) {
        return restService.getArticleDetail(category, id).map(articleConverter::fromDTO);
    }

    public Observable<List<ArticleLight>> loadDiseases(Long id) {
        // Uses the unpaged node.json overload and returns the converted items sorted by their
        // natural order.
        return restService.getArticlesFromCategory(id)
                .flatMap(dtos -> Observable.from(dtos))
                .map(articleConverter::fromDTO).toSortedList();
    }
}
