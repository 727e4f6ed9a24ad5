package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.NewsPost;
import be.ralrinia.samplechatbackend1.repository.NewsPostRepository;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/news")
@Transactional
public class NewsPostEndpoint {

	NewsPostRepository dao;

	@Autowired
	public void setDao( NewsPostRepository dao ) {
		this.dao = dao;
	}

	@GetMapping( value="{id:^\\d+$}" // only accepts "\d+" aka "0-9+" so it accepts any non-negative integer
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // produces an entity with content-type: xml if the client wants xml (and is capable of understanding it), or with json otherwise
			)
	public ResponseEntity<NewsPost> getNewsPostById(@PathVariable("id") int id ) {
		Optional<NewsPost> m = dao.findById(id);
		return m.isPresent()
				? new ResponseEntity<>( m.get(), HttpStatus.OK )
				: new ResponseEntity<>( HttpStatus.NOT_FOUND );
	}

	// get the news posts
	@GetMapping( produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // responds with content-type: xml if the client wants xml (and is capable), json otherwise
			)
	public ResponseEntity<NewsPost[]> getAllNews() {
		List<NewsPost> newsPosts = dao.findAll();
		// make sure we only send max N news posts at once
		final int SIZE = newsPosts.size();
		final int MAX = 3;
		// splice the list keeping only the last MAX news posts
		newsPosts = newsPosts.subList(SIZE - Math.min(SIZE, MAX), SIZE);
		return new ResponseEntity<>( newsPosts.toArray(NewsPost[]::new), HttpStatus.OK );
	}

	@PostMapping( consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // this route only accepts entities with content-type: xml or json
				, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // respond with the corresponding content type: xml if the client understands xml,  json otherwise
				)
	public ResponseEntity<Object> postNews( @RequestBody(required = true) NewsPost newsPost, Principal user ) {
		System.out.println("D> "+user.getName()+" post-attempt news: " + newsPost.toString());
		if( newsPost.getText() == null || newsPost.getText().isBlank() ){
			return ResponseEntity.badRequest().body("Error: NewsPost.text empty");
		}
		newsPost = dao.save(newsPost);
		System.out.println("I> "+user.getName()+" posted news: " + newsPost.toString());
		return new ResponseEntity<>( newsPost, HttpStatus.OK );
	}

	@DeleteMapping( value="{id:^\\d+$}"
			, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			)
	public ResponseEntity<Object> deleteNews( @PathVariable("id") int id, Principal user ) {

		dao.deleteById(id);

		System.out.println("I> "+user.getName()+" deleted news: " + id+" on "+LocalDateTime.now().toString());
		return new ResponseEntity<>( HttpStatus.OK );
	}

}
