/*
 * Turns API response DTOs into app model objects: full articles, article list entries, categories
 * and article body blocks. Each public fromDTO overload converts one DTO. Three BaseConverter
 * fields wrap the single-item overloads, so nested lists (body blocks, related articles, category
 * lists) go through BaseConverter's list method, which returns an empty list for null or empty
 * input. An article's type comes from its type string plus a page count, and may then be
 * overridden to VIDEO. Category conversion maps a display-mode string to an int code and parses
 * comma-separated color and webcat strings.
 */
package fr.seltarel.sante.core.rest.converter;

import android.graphics.Color;
import android.net.Uri;

import fr.seltarel.sante.core.logs.Logger;
import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.ArticleLight;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.dto.ArticleBodyDTO;
import fr.seltarel.sante.core.rest.dto.ArticleDTO;
import fr.seltarel.sante.core.rest.dto.ArticleLightDTO;
import fr.seltarel.sante.core.rest.dto.CategoryDTO;
import fr.seltarel.sante.utils.CategoryConfig;
import fr.seltarel.sante.utils.DateUtils;
import fr.seltarel.sante.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;

import okhttp3.HttpUrl;

/**
 * this class was codded in order to help API response parsing.
 */
@EBean
public class ArticleConverter {

    /**
     * Adapter whose single-item method calls back into the outer category overload; its inherited
     * list method converts category lists, both here and through the public list overload.
     */
    private final BaseConverter<Category, CategoryDTO> baseConverterCategory = new BaseConverter<Category, CategoryDTO>() {
        @Override
        public Category fromDTO(CategoryDTO categoryDTO) {
            return ArticleConverter.this.fromDTO(categoryDTO);
        }
    };

    /**
     * Same delegation for body blocks. It reaches the private ArticleBody overload, which returns
     * an empty ArticleBody rather than null for a null block.
     */
    private final BaseConverter<ArticleBody, ArticleBodyDTO> baseConverterArticleBody = new BaseConverter<ArticleBody, ArticleBodyDTO>() {
        @Override
        public ArticleBody fromDTO(ArticleBodyDTO articleBodyDTO) {
            return ArticleConverter.this.fromDTO(articleBodyDTO);
        }
    };

    /**
     * Same delegation for light articles, used for an article's related-reading list.
     */
    private final BaseConverter<ArticleLight, ArticleLightDTO> baseConverterArticleLight = new BaseConverter<ArticleLight, ArticleLightDTO>() {
        @Override
        public ArticleLight fromDTO(ArticleLightDTO articleLightDTO) {
            return ArticleConverter.this.fromDTO(articleLightDTO);
        }
    };

    /**
     * Builds a full Article. The DTO must be non-null, and so must its type string, because
     * fromStringType switches on it.
     */
    public Article fromDTO(ArticleDTO articleDTO) {
        Article article = new Article();
        article.setId(articleDTO.getNid());
        article.setTitle(articleDTO.getTitle());

        // The page count passed in is the number of body blocks, or 0 when the body is absent, so
        // an "article" with two or more blocks becomes PAGE_ARTICLE.
        article.setType(fromStringType(articleDTO.getType(), articleDTO.getBody() != null ? articleDTO.getBody().size() : 0));

        // Paged articles and diaporamas keep their type; any other type becomes VIDEO when
        // vignette_video is set. The Boolean flag is unboxed here, so it is read only when the
        // first two tests pass, and it must then be non-null.
        if (article.getType() != ArticleLight.PAGE_ARTICLE && article.getType() != ArticleLight.DIAPORAMA && articleDTO.isVignette_video()) {
            article.setType(ArticleLight.VIDEO);
        } else if (articleDTO.getBody() != null && !articleDTO.getBody().isEmpty()) {
            // Whenever the VIDEO override did not apply, the associated video URL is written onto
            // the first body DTO. This must happen before the body list is converted below, or the
            // first ArticleBody would not carry it. It replaces any videoUrl that block already
            // had, and it changes the caller's DTO.
            articleDTO.getBody().get(0).setVideoUrl(articleDTO.getField_video_associee());
        }

        article.setLanguage(articleDTO.getLanguage());
        Logger.error("BODY article id %d , size %d",articleDTO.getNid() ,
                articleDTO.getBody() != null ? articleDTO.getBody().size() : "");
        // A null or empty body list yields an empty list, not null.
        article.setBody(baseConverterArticleBody.fromDTO(articleDTO.getBody()));

        if (articleDTO.getField_vignette() != null) {
            article.setUrl(articleDTO.getField_vignette().getUrl());
            article.setCopyright(articleDTO.getField_vignette().getCopyright());
        }
        article.setChapo(articleDTO.getField_chapo());
        // Each name list is flattened into one comma-separated string, empty when the list is null
        // or empty.
        article.setPubCreationRedacteur(getStringFromArray(articleDTO.getField_pub_creation_redacteur()));
        article.setPubMajRedacteur(getStringFromArray(articleDTO.getField_pub_maj_redacteur()));
        // Dates are converted only when present; a missing timestamp leaves the field unset
        // instead of passing null to DateUtils.
        if (articleDTO.getField_pub_date_maj() != null) {
            article.setPubDateMaj(DateUtils.fromTimeStamp(articleDTO.getField_pub_date_maj()));
        }
        if (articleDTO.getField_pub_date_creation() != null) {
            article.setPubDateCreation(DateUtils.fromTimeStamp(articleDTO.getField_pub_date_creation()));
        }
        article.setPubMajValidePar(getStringFromArray(articleDTO.getField_pub_maj_valide_par()));
        article.setPubCreationValidePar(getStringFromArray(articleDTO.getField_pub_creation_valide_par()));
        article.setDiaporamaAssocie(articleDTO.getField_diaporama_associe());
        article.setPreviousId(articleDTO.getPrevious_nid());
        article.setNextId(articleDTO.getNext_nid());
        // Related articles go through the light-article conversion, one entry per DTO, in order.
        article.setRelatedArticles(baseConverterArticleLight.fromDTO(articleDTO.getTo_read_also()));
        article.setCategory(baseConverterCategory.fromDTO(articleDTO.getCategory()));
        article.setVideoAssociee(articleDTO.getField_video_associee());
        article.setShareUrl(articleDTO.getShare_url());

        return article;
    }

    /**
     * Maps the API type string to an ArticleLight constant. Matching is exact and case-sensitive,
     * and unlisted strings give UNKNOWN. Only "article" looks at pageSize: 3 gives PAGE_ARTICLE,
     * while 1 or 0 gives ARTICLE.
     */
    private int fromStringType(String stringType, int pageSize) {
        switch (stringType) {
            case "feed_item":
                return ArticleLight.FEED_ITEM;
            case "diaporama":
                return ArticleLight.DIAPORAMA;
            case "article":
                if (pageSize > 1) {
                    return ArticleLight.PAGE_ARTICLE;
                } else {
                    return ArticleLight.ARTICLE;
                }
            default:
                return ArticleLight.UNKNOWN;
        }
    }

    /**
     * Joins the names with ", " between items and nothing after the last: ["A", "B", "C"] gives
     * "A, B, C", a single item gives just that item, and null or empty gives "".
     */
    private String getStringFromArray(List<String> names) {
        StringBuilder stringBuilder = new StringBuilder();
        if (names != null && names.size() > 0) {
            final int size = names.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(names.get(i));
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds a list entry. Unlike the full article, the page count comes from content_page_count
     * instead of a body list, and no video URL is moved into body blocks.
     */
    public ArticleLight fromDTO(ArticleLightDTO articleLightDTO) {
        ArticleLight articleLight = new ArticleLight();
        articleLight.setId(articleLightDTO.getNid());
        articleLight.setTitle(articleLightDTO.getTitle());
        // An accent-stripped copy of the title is stored separately from the title itself.
        articleLight.setComparableTitle(StringUtils.removeAccent(articleLightDTO.getTitle()));

        articleLight.setType(fromStringType(articleLightDTO.getType(), articleLightDTO.getContent_page_count()));

        // Same VIDEO override as for full articles, but the flag here is a primitive, so it cannot
        // be null.
        if (articleLight.getType() != ArticleLight.PAGE_ARTICLE && articleLight.getType() != ArticleLight.DIAPORAMA && articleLightDTO.isVignette_video()) {
            articleLight.setType(ArticleLight.VIDEO);
        }

        articleLight.setLanguage(articleLightDTO.getLanguage());
        articleLight.setContentVideo(articleLightDTO.isContent_video());
        articleLight.setPagination(articleLightDTO.isPagination());
        articleLight.setContentPageCount(articleLightDTO.getContent_page_count());
        if (articleLightDTO.getField_vignette() != null) {
            articleLight.setUrl(articleLightDTO.getField_vignette().getUrl());
            articleLight.setCopyright(articleLightDTO.getField_vignette().getCopyright());
        }
        articleLight.setCategory(baseConverterCategory.fromDTO(articleLightDTO.getCategory()));
        articleLight.setUri(articleLightDTO.getUri());
        articleLight.setVignetteVideo(articleLightDTO.isVignette_video());
        articleLight.setKeyWords(articleLightDTO.getKey_words());
        Logger.info("keywords: %s",articleLight.getKeyWords());
        return articleLight;
    }

    /**
     * Converts each category in order. Null or empty input returns an empty, unmodifiable list.
     */
    public List<Category> fromDTO(List<CategoryDTO> categoryDTOs) {
        return baseConverterCategory.fromDTO(categoryDTOs);
    }

    /**
     * Builds a Category and derives its display-mode code from the displaymode string, which must
     * be non-null for the switch.
     */
    public Category fromDTO(CategoryDTO categoryDTO) {
        Category category = new Category();
        category.setId(categoryDTO.getId());
        category.setName(categoryDTO.getName());
        category.setIcon(categoryDTO.getIcon());
        category.setUri(categoryDTO.getUri());
        category.setApplink(categoryDTO.getAndroid_applink());
        // The home-category flag is set first because the Applink branch below can clear it.
        category.setIshomecat(CategoryConfig.ishomecat(categoryDTO));

        // Codes: "List" gives 0 and "Dictionary" gives 1. "Applink" gives 2 only when an Android
        // applink is present; otherwise it gives 3 and clears the home flag. Any other string
        // gives 3.
        switch (categoryDTO.getDisplaymode()) {
            case "List":
                category.setDisplaymode(0);
                break;

            case "Dictionary":
                category.setDisplaymode(1);
                break;

            case "Applink":
                if (StringUtils.hasLength(categoryDTO.getAndroid_applink())) {
                    category.setDisplaymode(2);
                } else {
                    category.setDisplaymode(3);
                    category.setIshomecat(false);
                }
                break;

            default:
                category.setDisplaymode(3);
                break;
        }

        // Category 21 with an applink is shown as a list instead, and its stored applink is
        // replaced by the link's "id" query parameter, which is null when that parameter is
        // absent. This runs after the switch, so it overrides whatever mode the switch chose.
        if (category.getId() == 21 && StringUtils.hasLength(categoryDTO.getAndroid_applink())) {
            category.setDisplaymode(0);
            category.setApplink(Uri.parse(categoryDTO.getAndroid_applink()).getQueryParameter("id"));
        }

        // A null or empty color string gets a fixed default int; otherwise the string is parsed as
        // R,G,B.
        category.setColor(!StringUtils.hasLength(categoryDTO.getColor()) ? 5487820 : retrieveColor(categoryDTO.getColor()));
        // The webcat string goes straight to split, so it must be non-null.
        category.setWebcat(retrieveWebcats(categoryDTO.getWebcat()));

        return category;
    }

    /**
     * Splits "R,G,B" on commas and packs the first three parts with Color.rgb, so "255,0,128"
     * gives an opaque color with those channels. Parts after the third are ignored. A part with
     * spaces or non-digits throws NumberFormatException, and fewer than three parts throw
     * ArrayIndexOutOfBoundsException.
     */
    private int retrieveColor(String formattedColor) {
        final String[] splitColor = formattedColor.split(",");
        return Color.rgb(Integer.valueOf(splitColor[0]), Integer.valueOf(splitColor[1]), Integer.valueOf(splitColor[2]));
    }

    /**
     * Parses a comma-separated id list and silently drops parts that are not valid longs: "3,x,7"
     * gives [3, 7]. An empty string gives an empty list, because its single empty part fails to
     * parse.
     */
    private List<Long> retrieveWebcats(String formattedWebcats) {
        final String[] splitWebcats = formattedWebcats.split(",");
        final List<Long> webcats = new LinkedList<>();
        for (String webcat : splitWebcats) {
            try {
                webcats.add(Long.valueOf(webcat));
            } catch (NumberFormatException ex) {
                //nothing.
            }
        }
        return webcats;
    }

    /**
     * Copies one body block. A null DTO gives an empty ArticleBody, so a converted body list never
     * holds null entries.
     */
    private ArticleBody fromDTO(ArticleBodyDTO articleBodyDTO) {
        ArticleBody articleBody = new ArticleBody();
        if (articleBodyDTO != null) {
            articleBody.setPosition(articleBodyDTO.getPosition());
            articleBody.setTitle(articleBodyDTO.getTitle());
            articleBody.setVideoUrl(articleBodyDTO.getVideoUrl());
            articleBody.setText(articleBodyDTO.getText());
            // An image is kept only if it starts with "/" or with an http or https scheme. Any
            // other value, such as a bare relative path, leaves the image unset.
            if (!StringUtils.isEmpty(articleBodyDTO.getImage())) {
                if (articleBodyDTO.getImage().startsWith("/")) {
                    // A site-relative or protocol-relative path is resolved against the API's site.
                    articleBody.setImage(HttpUrl.parse("http://www.health-news.example/services/mobile/").resolve(articleBodyDTO.getImage()).toString());
                } else if (articleBodyDTO.getImage().startsWith("http://") || articleBodyDTO.getImage().startsWith("https://")) {
                    // Absolute http and https URLs are stored unchanged.
                    articleBody.setImage(articleBodyDTO.getImage());
                }
            }

            articleBody.setCopyright(articleBodyDTO.getCopyright());
            articleBody.setField_video_associee_slide(articleBodyDTO.getField_video_associee_slide());
            articleBody.setField_video_associee_slide_title(articleBodyDTO.getField_video_associee_slide_title());
        }
        return articleBody;
    }

}
