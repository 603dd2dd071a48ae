/*
 * Groups three category lists, top, rubric and applink, kept as the references passed in, so the
 * add methods change the caller's lists and need them to be mutable. Both lookups by id and size
 * cover only the top and rubric lists, and the lookups search the top list first.
 */
package fr.seltarel.sante.core.model;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class CategoriesPair implements Serializable {

   public final List<Category> topCategories;
   public final List<Category> rubricCategories;
   public final List<Category> applinkCategories;


   public CategoriesPair(List<Category> topCategories, List<Category> rubricCategories, List<Category> applinkCategories) {
      this.topCategories = topCategories;
      this.rubricCategories = rubricCategories;
      this.applinkCategories = applinkCategories;
   }

   public List<Category> getTopCategories() {
      return topCategories;
   }

   public List<Category> getRubricCategories() {
      return rubricCategories;
   }

   public List<Category> getApplinkCategories() {
      return applinkCategories;
   }

   public void addTopCategory(Category category) {
      topCategories.add(category);
   }

   public void addRubricCategory(Category category) {
      rubricCategories.add(category);
   }

   public void addRubricCategory(int location, Category category) {
      rubricCategories.add(location, category);
   }

   public void addApplinkCategory(Category category) {
      applinkCategories.add(category);
   }

   public static CategoriesPair create(List<Category> topCategories, List<Category> rubricCategories, List<Category> applinkCategories) {
      return new CategoriesPair(topCategories, rubricCategories, applinkCategories);
   }


   /**
    * Passes the first top or rubric category whose id, truncated to int, equals id to subscribe;
    * when none matches, RxJava's first(predicate) sends NoSuchElementException to error. With no
    * scheduler set, it runs on the calling thread.
    */
   public void findCategoryWithId(int id, Action1<Category> subscribe, Action1<Throwable> error) {

      Observable
              .concat(Observable.from(topCategories), Observable.from(rubricCategories))
              .first(category -> category.getId().intValue() == id)
              .subscribe(subscribe, error);
   }

   public Category findCategoryWithId(Long id) {

      Category category = Category.fromId(id, topCategories);

      // Falls back to the rubric list only when the top list gives null, so a top category wins
      // over a rubric category with the same id.
      if (category == null) {
         category = Category.fromId(id, rubricCategories);
      }

      return category;
   }


   /**
    * Leaves out applink categories: 3 top, 5 rubric and 2 applink give 8.
    */
   public int size() {
      return topCategories.size() + rubricCategories.size();
   }

   @Override
   public String toString() {

      return "topCategories : [" + topCategories.toString() + "]\n" +
              "rubricCategories : [" + rubricCategories.toString() + "]\n" +
              "applinkCategories : [" + applinkCategories.toString() + "]\n";
   }
}
