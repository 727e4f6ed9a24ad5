/*
 * Spring Data JPA repository for NewsPost entities with Integer ids, registered as a bean through
 * @Repository, adding no queries beyond the inherited ones.
 */
package be.ralrinia.samplechatbackend1.repository;

import be.ralrinia.samplechatbackend1.model.NewsPost;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NewsPostRepository extends JpaRepository<NewsPost, Integer> {
}
